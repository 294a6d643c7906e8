/*
 * Carries a title and id plus two flags defaulting to false, as view type 4.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

/** DATA CLASS TO DISPLAY A TITLE **/
data class TitleItem(
    val title: String?,
    val id:String?,
    val isDarkTheme: Boolean = false,
    val isProgram: Boolean =  false
) : ViewType{
    override fun getViewType(): Int {
        return 4
    }
}
