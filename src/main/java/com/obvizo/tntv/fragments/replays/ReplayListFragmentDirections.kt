/*
 * Builds the navigation requests the replay list screen can issue: one opening the video player
 * and one opening a single news item. Each companion factory wraps its parameters in a private
 * NavDirections data class. That class reports the action id to follow and packs its values into a
 * Bundle when arguments are requested. The string keys in getArguments are the names the
 * destination screens look up, so changing one here without changing the reader loses that value.
 */
package com.obvizo.tntv.fragments.replays

import android.os.Bundle
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

/**
 * The private constructor leaves the companion factories as the only entry points; the class
 * itself is never instantiated.
 */
class ReplayListFragmentDirections private constructor() {
    private data class LaunchVideoPlayer(
        val videoId: String,
        val title: String?,
        val content: String?,
        val duree: String?,
        val datesDispo: String?,
        val categoryId: String?,
        val playerId: String?
    ) : NavDirections {
        /**
         * Writes all seven fields, including null ones, so the bundle always contains every key.
         */
        override fun getArguments(): Bundle {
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

        override fun getActionId(): Int {
            return R.id.launchVideoPlayer
        }
    }

    private data class LaunchSingleNews(
        val title: String?,
        val url: String?,
        val content: String?,
        val author: String?,
        val date: String?,
        val imageUrl: String?,
        val dataType: Int = 0
    ) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("title", this.title)
            result.putString("url", this.url)
            result.putString("content", this.content)
            result.putString("author", this.author)
            result.putString("date", this.date)
            // The key is "image_url", not the property name imageUrl; receivers must use this key.
            result.putString("image_url", this.imageUrl)
            result.putInt("dataType", this.dataType)
            return result
        }

        override fun getActionId(): Int {
            return R.id.launchSingleNews
        }
    }

    companion object {
        fun launchVideoPlayer(
            videoId: String,
            title: String?,
            content: String?,
            duree: String?,
            datesDispo: String?,
            categoryId: String?,
            playerId: String?
        ): NavDirections {
            return ReplayListFragmentDirections.LaunchVideoPlayer(
                videoId,
                title,
                content,
                duree,
                datesDispo,
                categoryId,
                playerId
            )
        }

        /**
         * Callers that omit dataType get 0, matching the data class default, and it is written
         * with putInt.
         */
        fun launchSingleNews(
            title: String?,
            url: String?,
            content: String?,
            author: String?,
            date: String?,
            imageUrl: String?,
            dataType: Int = 0
        ): NavDirections {
            return ReplayListFragmentDirections.LaunchSingleNews(
                title,
                url,
                content,
                author,
                date,
                imageUrl,
                dataType
            )
        }
    }
}
