/*
 * Describes one show with an order, texts and image URLs, and returns view type 7 whatever its
 * fields hold.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType

/**
 * All parameters have defaults, so a no-argument constructor exists.
 */
data class EmissionItem(
    val id: Long? = null,
    val order: Long? = null,
    val title: String? = "",
    val description: String? = "",
    val broadcasting: String? = "",
    val banner_image_url: String? = "",
    val poster_image_url: String? = "",
    val replay_category_id: String? = ""
) : ViewType {
    override fun getViewType() = 7
}
