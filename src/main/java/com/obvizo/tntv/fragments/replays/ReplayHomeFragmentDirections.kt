/*
 * Builds navigation requests from the replay home screen to three destinations: a video player, a
 * replay list and a single news item. Callers use the companion factory functions, which return
 * private data classes implementing NavDirections. The navigation component then reads an action
 * id and a Bundle of arguments from each object. Because the classes are private, the factories
 * are the only way to create them from outside.
 */
package com.obvizo.tntv.fragments.replays

import android.os.Bundle
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

/**
 * The private constructor allows no instances, so this class serves only as a holder for its
 * companion factories.
 */
class ReplayHomeFragmentDirections private constructor() {
    /**
     * As a data class, two requests built with equal arguments compare equal.
     */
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
         * Null optional fields are still written, so the key is present with a null value rather
         * than absent.
         */
        override fun getArguments() = Bundle().apply {
            putString("videoId", this@LaunchVideoPlayer.videoId)
            putString("title", this@LaunchVideoPlayer.title)
            putString("content", this@LaunchVideoPlayer.content)
            putString("duree", this@LaunchVideoPlayer.duree)
            putString("datesDispo", this@LaunchVideoPlayer.datesDispo)
            putString("categoryId", this@LaunchVideoPlayer.categoryId)
            putString("playerId", this@LaunchVideoPlayer.playerId)
        }

        /**
         * The action id ties this request to the navigation resource entry.
         */
        override fun getActionId(): Int = R.id.launchVideoPlayer
    }

    private data class LaunchReplayList(
        val categoryId: String,
        val title: String?,
        val bannerUrl: String?,
        val description: String?,
        val broadcasting: String?
    ) : NavDirections {
        /**
         * Only categoryId is non-null here, so it is the one argument guaranteed to carry a value.
         */
        override fun getArguments() = Bundle().apply {
            putString("categoryId", this@LaunchReplayList.categoryId)
            putString("title", this@LaunchReplayList.title)
            putString("bannerUrl", this@LaunchReplayList.bannerUrl)
            putString("description", this@LaunchReplayList.description)
            putString("broadcasting", this@LaunchReplayList.broadcasting)
        }

        override fun getActionId(): Int = R.id.launchReplayList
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
        override fun getArguments() = Bundle().apply {
            putString("title", this@LaunchSingleNews.title)
            putString("url", this@LaunchSingleNews.url)
            putString("content", this@LaunchSingleNews.content)
            putString("author", this@LaunchSingleNews.author)
            putString("date", this@LaunchSingleNews.date)
            // This key is snake case even though the property is imageUrl.
            putString("image_url", this@LaunchSingleNews.imageUrl)
            // dataType is the only non-string argument and defaults to 0 when the caller omits it.
            putInt("dataType", this@LaunchSingleNews.dataType)
        }

        override fun getActionId(): Int = R.id.launchSingleNews
    }

    companion object {
        /**
         * Every factory returns the NavDirections interface and hides the concrete class.
         */
        fun launchVideoPlayer(
            videoId: String,
            title: String?,
            content: String?,
            duree: String?,
            datesDispo: String?,
            categoryId: String?,
            playerId: String?
        ): NavDirections = LaunchVideoPlayer(videoId, title, content, duree, datesDispo, categoryId,
            playerId)

        fun launchReplayList(
            categoryId: String,
            title: String?,
            bannerUrl: String?,
            description: String?,
            broadcasting: String?
        ): NavDirections = LaunchReplayList(categoryId, title, bannerUrl, description, broadcasting)

        /**
         * The default dataType here mirrors the data class default, so omitting it gives 0 either
         * way.
         */
        fun launchSingleNews(
            title: String?,
            url: String?,
            content: String?,
            author: String?,
            date: String?,
            imageUrl: String?,
            dataType: Int = 0
        ): NavDirections = LaunchSingleNews(title, url, content, author, date, imageUrl, dataType)
    }
}
