/*
 * Builds typed navigation actions for leaving the search screen. Each private data class pairs a
 * fixed action id from R.id with its values and copies those values into a new Bundle every time
 * getArguments is called. The companion's factory functions are the only way to create these
 * classes, and they return them as plain NavDirections, so callers never see the concrete types.
 */
package com.obvizo.tntv.fragments.search

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

/**
 * The private constructor means this class is never instantiated; it only groups the action
 * classes and their factories.
 */
class SearchFragmentDirections private constructor() {
  private data class LaunchVideoPlayer(
    val videoId: String,
    val title: String?,
    val content: String?,
    val duree: String?,
    val datesDispo: String?,
    val categoryId: String?,
    val playerId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.launchVideoPlayer

    @SuppressLint("WrongConstant")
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
  }

  private data class LaunchSearchReader(
    val id: String,
    val dataType: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.launchSearchReader

    @SuppressLint("WrongConstant")
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putInt("dataType", this.dataType)
        return result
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
    override fun getActionId(): Int = R.id.launchSingleNews

    @SuppressLint("WrongConstant")
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("url", this.url)
        result.putString("content", this.content)
        result.putString("author", this.author)
        result.putString("date", this.date)
        // This key differs from its property name: imageUrl is stored under "image_url".
        result.putString("image_url", this.imageUrl)
        result.putInt("dataType", this.dataType)
        return result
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
    ): NavDirections = LaunchVideoPlayer(videoId, title, content, duree, datesDispo, categoryId,
        playerId)

    /**
     * If dataType is omitted it defaults to 0, so launchSearchReader("42") puts id "42" and
     * dataType 0 into the Bundle.
     */
    fun launchSearchReader(id: String, dataType: Int = 0): NavDirections = LaunchSearchReader(id,
        dataType)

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
