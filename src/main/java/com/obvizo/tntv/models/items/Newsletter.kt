/*
 * A list element that carries only a theme flag and always reports view type 17.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class Newsletter(val isDarkTheme : Boolean = false) : ViewType {

    // Newsletter view type
    override fun getViewType(): Int {
        return 17
    }

}
