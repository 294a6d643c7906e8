/*
 * Holds the live item and the replay category list, reporting view type 7 like each category.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType

data class ConfigItem(
    val direct_live: LiveItem? = null,
    val emission_categories: List<CategReplaysItem> = mutableListOf()
): ViewType {
    override fun getViewType() = 7
}
