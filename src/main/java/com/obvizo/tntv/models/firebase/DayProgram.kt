/*
 * Describes one scheduled program whose real start is a Firebase Timestamp; its view type
 * separates featured entries from regular ones.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType
import com.google.firebase.Timestamp

data class DayProgram(
    val duration: String? = "",
    val featured: Boolean? = null,
    val live: Boolean? = null,
    val progid: Long? = null,
    val realStart: Timestamp? = null,
    val resume: String? = "",
    val start: String? = "",
    val subtitle: String? = "",
    val subtype: String? = "",
    val title: String? = "",
    val type: String? = "",
    val featuredLink: String? = ""
): ViewType {
    /**
     * Requires featured to be non-null, since !! throws on null; true selects view type 14, false
     * 16.
     */
    override fun getViewType() = if(featured!!) 14 else 16
}
