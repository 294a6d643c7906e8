/*
 * Single callback reporting a chosen replay with its optional category id.
 */
package com.obvizo.tntv.helpers

import com.obvizo.tntv.models.items.ReplayItem

interface OnVideoPlayerFragmentClickListener {
    fun onReplaySelected(replayItem: ReplayItem,categId:String?)

}
