/*
 * Models a replay category grouping emissions; every field has a default, so it builds without
 * arguments.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType

data class CategReplaysItem(
    val id: Long? = null,
    val order: Long? = null,
    val title: String? = "",
    val emissions: List<EmissionItem> = mutableListOf()
): ViewType {
    override fun getViewType() = 7
}
