/*
 * Holds one news article, with every field nullable except the id, and can be passed between
 * Android components as a Parcelable.
 */
package com.obvizo.tntv.models.items

import android.os.Parcelable

import com.obvizo.tntv.adapters.ViewType
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcelable code from the primary constructor properties, so a field added
 * here is written and read back without extra code.
 */
@Parcelize
data class NewsItem(
        val id : String,
        val date : String?,
        val date_gmt : String?,
        val title : String?,
        val content : String?,
        val excerpt : String?,
        val image_url : String?,
        val url : String?,
        val author_name : String?,
        val author_via : String?,
        val author_source : String?,
        val last_edit : String?
) : Parcelable, ViewType {

    // News view type
    override fun getViewType() = 2
}
