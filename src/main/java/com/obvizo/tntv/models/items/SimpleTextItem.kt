/*
 * Wraps optional text as a ViewType row of type 12.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class SimpleTextItem(
    val text:String? = ""
): ViewType{
    override fun getViewType(): Int {
        return 12
    }
}
