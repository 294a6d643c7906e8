/*
 * Pairs an optional title with one required CategNewsItem as a ViewType row.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class ReplaysUneItem(

    val title:String? = "",
    val journal: CategNewsItem
) : ViewType{
    override fun getViewType(): Int {
        return  18
    }
}
