/*
 * Carries a header's title, centering flag and changeable target type; its view type is fixed at
 * 10.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

data class GroupHeaderItem(val id : String? = "17", val title : String?= "", val center : Boolean = false, var targetType : Int = 3) : ViewType {

    // Group header view type
    override fun getViewType() = 10
}
