/*
 * Carries the replay list screen's arguments through navigation by writing them into a Bundle and
 * reading them back. toBundle stores the five values under fixed string keys, and fromBundle reads
 * the same keys to rebuild the object, so a key renamed in one method must be renamed in the
 * other. fromBundle requires every key to be present, including the keys of nullable fields, and
 * throws IllegalArgumentException for the first one missing.
 */
package com.obvizo.tntv.fragments.replays

import android.os.Bundle
import androidx.navigation.NavArgs

data class ReplayListFragmentArgs(
    val categoryId: String,
    val title: String?,
    val bannerUrl: String?,
    val description: String?,
    val broadcasting: String?
) : NavArgs {
    /**
     * Writes every field, nulls included, so the key for each field is always present and the
     * result passes every presence check in fromBundle.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        result.putString("title", this.title)
        result.putString("bannerUrl", this.bannerUrl)
        result.putString("description", this.description)
        result.putString("broadcasting", this.broadcasting)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReplayListFragmentArgs {
            // Sets the bundle's class loader to the one that loaded this class before any value is
            // read.
            bundle.classLoader = ReplayListFragmentArgs::class.java.classLoader
            // Keys are checked in field order, so when several are missing the exception names the
            // first missing one in that order.
            if (!bundle.containsKey("categoryId")) {
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            } else {
                // categoryId is the only field that must be non-null: a present key holding null
                // fails here instead of being passed on.
                val categoryId = bundle.getString("categoryId")
                    ?: throw IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.")
                if (!bundle.containsKey("title")) {
                    throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
                } else {
                    // For title and the later fields, only the key is required and a stored null
                    // is kept. For example, toBundle with title = null still writes the "title"
                    // key, so the round trip gives back null.
                    val title = bundle.getString("title")
                    if (!bundle.containsKey("bannerUrl")) {
                        throw IllegalArgumentException("Required argument \"bannerUrl\" is missing and does not have an android:defaultValue")
                    } else {
                        val bannerUrl = bundle.getString("bannerUrl")
                        if (!bundle.containsKey("description")) {
                            throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
                        } else {
                            val description = bundle.getString("description")
                            if (!bundle.containsKey("broadcasting")) {
                                throw IllegalArgumentException("Required argument \"broadcasting\" is missing and does not have an android:defaultValue")
                            } else {
                                val broadcasting = bundle.getString("broadcasting")
                                return ReplayListFragmentArgs(
                                    categoryId,
                                    title,
                                    bannerUrl,
                                    description,
                                    broadcasting
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
