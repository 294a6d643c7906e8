/*
 * Holds one day-program entry, mixing a Timestamp start with string start and duration fields, and
 * returns a fixed view type.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType
import com.google.firebase.Timestamp

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class DayProgramUne(
    val duration : String? = "",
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
    val featuredLink: String? = "",
) : ViewType {
    override fun getViewType(): Int = 15
}
