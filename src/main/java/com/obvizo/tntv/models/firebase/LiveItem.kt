/*
 * Describes a live entry with an active flag, title, image and video identifiers; its view type
 * depends only on mode.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType

/**
 * mode is compared ignoring case, so "YouTube" gives 20, while a null or any other mode gives 5.
 */
data class LiveItem(
    val active: Boolean = false,
    val title: String? = "",
    val image_url: String? = "",
    val brightcove_video_id: String? = "",
    val brightcove_player_id: String? = "",
    val custom_video_id: String? = "",
    val mode: String? = "",
): ViewType {
    // YouTube lives use their own view type
    override fun getViewType() = if (mode.equals("youtube", true)) 20 else 5
}
