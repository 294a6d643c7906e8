/*
 * Converts the single-news screen's arguments to and from a Bundle. Every property except imageUrl
 * uses its own name as key. None of the six strings is refused for being null, and dataType is the
 * only non-string value.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import androidx.navigation.NavArgs
import com.obvizo.tntv.helpers.getRequiredString

/**
 * The image is stored under "image_url", the key every LaunchSingleNews direction writes.
 */
data class SingleNewsFragmentArgs(
    val title: String?,
    val url: String?,
    val content: String?,
    val author: String?,
    val date: String?,
    val imageUrl: String?,
    val dataType: Int = 0
) : NavArgs {
    /**
     * dataType is written even when it is the default 0, so a round trip through the Bundle always
     * keeps it.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("url", this.url)
        result.putString("content", this.content)
        result.putString("author", this.author)
        result.putString("date", this.date)
        result.putString("image_url", this.imageUrl)
        result.putInt("dataType", this.dataType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SingleNewsFragmentArgs {
            // The class loader is set before any read, as Bundle needs it to unparcel values of
            // app classes.
            bundle.classLoader = SingleNewsFragmentArgs::class.java.classLoader
            return SingleNewsFragmentArgs(
                bundle.getRequiredString("title"),
                bundle.getRequiredString("url"),
                bundle.getRequiredString("content"),
                bundle.getRequiredString("author"),
                bundle.getRequiredString("date"),
                bundle.getRequiredString("image_url"),
                // A missing "dataType" falls back to 0, the same as the constructor default.
                if (bundle.containsKey("dataType")) bundle.getInt("dataType") else 0
            )
        }
    }
}
