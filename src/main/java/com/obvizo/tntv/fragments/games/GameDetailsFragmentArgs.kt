/*
 * Converts the game screen's arguments to and from a Bundle. toBundle and fromBundle use the same
 * five keys, so a key renamed in one must be renamed in the other.
 */
package com.obvizo.tntv.fragments.games

import android.os.Bundle
import androidx.navigation.NavArgs
import com.obvizo.tntv.helpers.getRequiredString

/**
 * All five keys must be present; only id must be non-null.
 */
data class GameDetailsFragmentArgs(
    val id: String,
    val title: String?,
    val content: String?,
    val imageUrl: String?,
    val url: String?
) : NavArgs {
    fun toBundle(): Bundle {
        // Nulls are written too, since fromBundle requires every key to be present.
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("title", this.title)
        result.putString("content", this.content)
        result.putString("imageUrl", this.imageUrl)
        result.putString("url", this.url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GameDetailsFragmentArgs {
            // Set before reading, as Bundle needs the app's class loader to unparcel values of app
            // classes.
            bundle.classLoader = GameDetailsFragmentArgs::class.java.classLoader
            // A null id is refused here; the four other fields accept null.
            val id = bundle.getRequiredString("id")
                ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            return GameDetailsFragmentArgs(
                id,
                bundle.getRequiredString("title"),
                bundle.getRequiredString("content"),
                bundle.getRequiredString("imageUrl"),
                bundle.getRequiredString("url")
            )
        }
    }
}
