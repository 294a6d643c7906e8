/*
 * Carries the video player's arguments between a Bundle and a typed value. toBundle writes every
 * field under its own name and fromBundle reads the same keys back, so a key renamed in one must
 * be renamed in the other.
 */
package com.obvizo.tntv.activities

import android.os.Bundle
import androidx.navigation.NavArgs
import com.obvizo.tntv.helpers.getRequiredString

/**
 * All seven keys must be present; only videoId must be non-null. categoryId carries the post id.
 */
data class VideoPlayerActivityArgs(
    val videoId: String,
    val title: String?,
    val content: String?,
    val duree: String?,
    val datesDispo: String?,
    val categoryId: String?,
    val playerId: String?
) : NavArgs {
    /**
     * Nulls are written too, since fromBundle requires every key to be present.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("videoId", this.videoId)
        result.putString("title", this.title)
        result.putString("content", this.content)
        result.putString("duree", this.duree)
        result.putString("datesDispo", this.datesDispo)
        result.putString("categoryId", this.categoryId)
        result.putString("playerId", this.playerId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoPlayerActivityArgs {
            // The class loader is set before any read, as Bundle needs it to unparcel values of
            // app classes.
            bundle.classLoader = VideoPlayerActivityArgs::class.java.classLoader
            // A null videoId is refused here, while the six other fields accept null.
            val videoId = bundle.getRequiredString("videoId")
                ?: throw IllegalArgumentException("Argument \"videoId\" is marked as non-null but was passed a null value.")
            return VideoPlayerActivityArgs(
                videoId,
                bundle.getRequiredString("title"),
                bundle.getRequiredString("content"),
                bundle.getRequiredString("duree"),
                bundle.getRequiredString("datesDispo"),
                bundle.getRequiredString("categoryId"),
                bundle.getRequiredString("playerId")
            )
        }
    }
}
