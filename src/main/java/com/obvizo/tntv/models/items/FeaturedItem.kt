/*
 * Wraps a mutable list of DayProgram entries in one ViewType element whose view type is always 14.
 */
package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType
import com.obvizo.tntv.models.firebase.DayProgram

data class FeaturedItem(var programs : MutableList<DayProgram> = mutableListOf()) : ViewType {

    // Featured view type
    override fun getViewType() = 14
}
