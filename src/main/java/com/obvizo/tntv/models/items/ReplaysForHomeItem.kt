/*
 * Groups ReplayItem entries under an optional title, defaulting to an empty title and list.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class ReplaysForHomeItem(

    val title:String? = "",
    val replays: MutableList<ReplayItem> = mutableListOf()

) : ViewType{
    override fun getViewType(): Int {
        return 3
    }
}
