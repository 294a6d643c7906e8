/*
 * Builds navigation requests for the actions that leave the news home screen, each one pairing a
 * generated action id from R with a Bundle of its arguments. Every destination has a private data
 * class implementing NavDirections, and the companion factories are the only way to obtain one.
 * Arguments are written under plain string keys, so each key must match the name the destination
 * reads. Since they are data classes, two requests with equal fields compare equal.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

/**
 * The private constructor leaves this class with no instances; its companion is the only way in.
 */
class NewsHomeFragmentDirections private constructor() {
  /**
   * dataType is always written, so the bundle carries 0 when the caller leaves it out.
   */
  private data class LaunchNewsReaderFromNews(
    val id: String,
    val dataType: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.launchNewsReaderFromNews

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putInt("dataType", this.dataType)
      return result
    }
  }

  private data class ActionNewsHomeFragmentToNewsList(
    val categId: String?,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsHomeFragment_to_newsList

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null categId or title is still stored, so the key is present and reads back as null.
      result.putString("categId", this.categId)
      result.putString("title", this.title)
      return result
    }
  }

  /**
   * Only videoId is non-null; the other six strings may be null and are stored as null under their
   * keys.
   */
  private data class ActionNewsHomeFragmentToVideoPlayerActivity(
    val videoId: String,
    val title: String?,
    val content: String?,
    val duree: String?,
    val datesDispo: String?,
    val categoryId: String?,
    val playerId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsHomeFragment_to_videoPlayerActivity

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

  /**
   * categoryId is required here, while the banner, description and broadcasting texts are
   * optional.
   */
  private data class ActionNewsHomeFragmentToReplayListFragment(
    val categoryId: String,
    val title: String?,
    val bannerUrl: String?,
    val description: String?,
    val broadcasting: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_newsHomeFragment_to_replayListFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("categoryId", this.categoryId)
      result.putString("title", this.title)
      result.putString("bannerUrl", this.bannerUrl)
      result.putString("description", this.description)
      result.putString("broadcasting", this.broadcasting)
      return result
    }
  }

  companion object {
    /**
     * The default of 0 matches the data class default, so omitting dataType gives the same request
     * either way.
     */
    public fun launchNewsReaderFromNews(id: String, dataType: Int = 0): NavDirections =
        LaunchNewsReaderFromNews(id, dataType)

    public fun actionNewsHomeFragmentToNewsList(categId: String?, title: String?): NavDirections =
        ActionNewsHomeFragmentToNewsList(categId, title)

    public fun actionNewsHomeFragmentToVideoPlayerActivity(
      videoId: String,
      title: String?,
      content: String?,
      duree: String?,
      datesDispo: String?,
      categoryId: String?,
      playerId: String?
    ): NavDirections = ActionNewsHomeFragmentToVideoPlayerActivity(videoId, title, content, duree,
        datesDispo, categoryId, playerId)

    public fun actionNewsHomeFragmentToReplayListFragment(
      categoryId: String,
      title: String?,
      bannerUrl: String?,
      description: String?,
      broadcasting: String?
    ): NavDirections = ActionNewsHomeFragmentToReplayListFragment(categoryId, title, bannerUrl,
        description, broadcasting)
  }
}
