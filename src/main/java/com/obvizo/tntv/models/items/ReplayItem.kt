/*
 * Holds one replay entry as a ViewType row, with only id required and every other text field
 * nullable.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class ReplayItem(

    val id:String,
    val date:String?,
    val date_gmt:String?,
    val title:String?,
    val content:String?,
    val excerpt:String?,
    val image_url:String?,
    val video_id:String?,
    val player_id:String?,
    val duree:String?,
    val contenu_texte:String?,
    val dates_dispo:String?,
    val url:String?,
    val author_name:String?

) : ViewType{

    /**
     * Returns 3, the same code that ReplaysForHomeItem returns.
     */
    override fun getViewType(): Int {
        return 3
    }
}
