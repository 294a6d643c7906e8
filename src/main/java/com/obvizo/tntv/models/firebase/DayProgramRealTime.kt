/*
 * Same program fields as DayProgram, except realStart is stored as a RealTime value instead of a
 * Timestamp.
 */
package com.obvizo.tntv.models.firebase

import com.obvizo.tntv.adapters.ViewType

data class DayProgramRealTime(
    val duration: String? = "",
    val featured: Boolean? = null,
    val live: Boolean? = null,
    val progid: Long? = null,
    val realStart: RealTime? = null,
    val resume: String? = "",
    val start: String? = "",
    val subtitle: String? = "",
    val subtype: String? = "",
    val title: String? = "",
    val type: String? = "",
    val featuredLink: String? = ""
): ViewType {
    /**
     * Follows the DayProgram rule: featured must be non-null; true gives 14, false gives 16.
     */
    override fun getViewType() = if(featured!!) 14 else 16
}
