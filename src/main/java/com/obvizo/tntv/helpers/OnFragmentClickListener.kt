/*
 * Callback interface through which UI code reports user choices to its implementer. These cover
 * news opened from several entry points, replays, lives, games, categories, newsletter sign-up,
 * favourite toggling, group headers and back navigation.
 */
package com.obvizo.tntv.helpers

import com.obvizo.tntv.models.firebase.EmissionItem
import com.obvizo.tntv.models.items.ReplayItem

interface OnFragmentClickListener {
    fun onJeuSelected(id: String,content:String?, title: String?, imageUrl: String?, url: String?)
    /**
     * title and content default to null, so callers may pass only videoId.
     */
    fun onLiveSelected(videoId: String?,title:String?=null,content:String?=null)
    fun onReplaySelected(replayItem: ReplayItem)
    fun onReplayEmissionSelected(emissionItem:EmissionItem)
    fun onAllReplaysSelected()
    fun onCategSelected(id: String, title: String?)
    fun onNewsLetterRegistration(email: String)
    fun onNewsSelectedFromHome(id:String)
    fun onNewsSelectedFromHomeHighlights(id:String)
    fun onNewsSelectedFromList(id:String)
    fun onNewsSelectedFromUne(id:String)
    fun onNewsEmissionSelectedFromHome()
    fun onAllNewsSelected()
    fun onBackSelected()
    fun onReplaySelectedFromHome(replayItem: ReplayItem)
    fun onReplaySelectedFromList(replayItem: ReplayItem,categId:String?)
    fun onProgramsSelected()
    fun onGroupHeaderClick(type:Int,category:String)
    fun onFavClicked(id:String,isFav:Boolean)

}
