/*
 * Builds the navigation requests that the home screen hands to the AndroidX Navigation component,
 * one per outgoing action. Each private data class pairs a fixed action id with a Bundle whose
 * keys the destination screen must read back by the same spelling. The companion functions are the
 * only way to create these objects, and they return the plain NavDirections interface. Actions
 * that carry no arguments use the library's ActionOnlyNavDirections instead of a class of their
 * own. As data classes, two requests with equal arguments compare equal.
 */
package com.obvizo.tntv.fragments.home

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

/**
 * The private constructor means this class is never instantiated and serves only as a holder for
 * its companion factories.
 */
class HomeFragmentDirections private constructor() {
  /**
   * Sends a required id plus an integer dataType; when callers omit it, the reader receives
   * dataType 0.
   */
  private data class ActionHomeNewsFragmentToNewsReaderFragment(
    val id: String,
    val dataType: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_HomeNewsFragment_to_newsReaderFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putInt("dataType", this.dataType)
      return result
    }
  }

  /**
   * Only videoId is non-null; the nullable strings are still written when null, so the player sees
   * each key present with a null value rather than absent.
   */
  private data class ActionHomeNewsToVideoPlayer(
    val videoId: String,
    val title: String?,
    val content: String?,
    val duree: String?,
    val datesDispo: String?,
    val categoryId: String?,
    val playerId: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.actionHomeNewsToVideoPlayer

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
   * Five string arguments for the game details screen, keyed by the same names as the properties.
   */
  private data class ActionHomeNewsToGameDetailsFragment(
    val id: String,
    val title: String?,
    val content: String?,
    val imageUrl: String?,
    val url: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_homeNews_to_gameDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("id", this.id)
      result.putString("title", this.title)
      result.putString("content", this.content)
      result.putString("imageUrl", this.imageUrl)
      result.putString("url", this.url)
      return result
    }
  }

  /**
   * The category id is the one required argument; title, banner, description and broadcasting text
   * may be null.
   */
  private data class LaunchReplayList(
    val categoryId: String,
    val title: String?,
    val bannerUrl: String?,
    val description: String?,
    val broadcasting: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.launchReplayList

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

  /**
   * Unlike the reader action above, this request sends every field of the article itself rather
   * than just an id.
   */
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

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("title", this.title)
      result.putString("url", this.url)
      result.putString("content", this.content)
      result.putString("author", this.author)
      result.putString("date", this.date)
      // The key is "image_url", not the property name imageUrl, so the receiving screen must read
      // this spelling; every other key in this class matches its property name.
      result.putString("image_url", this.imageUrl)
      result.putInt("dataType", this.dataType)
      return result
    }
  }

  /**
   * Differs from actionHomeNewsToNewsList below, which uses another action id and sends no
   * arguments; this one sends a nullable category id and title.
   */
  private data class ActionHomeToNewsList(
    val categId: String?,
    val title: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_home_to_newsList

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("categId", this.categId)
      result.putString("title", this.title)
      return result
    }
  }

  /**
   * Callers only see the NavDirections interface, so the private classes and their keys stay
   * hidden behind these functions.
   */
  companion object {
    /**
     * ActionOnlyNavDirections carries just the action id, and its arguments are an empty Bundle.
     */
    fun actionHomeNewsToNewsList(): NavDirections =
        ActionOnlyNavDirections(R.id.actionHomeNewsToNewsList)

    fun actionHomeNewsFragmentToNewsReaderFragment(
      id: String,
      dataType: Int = 0
    ): NavDirections = ActionHomeNewsFragmentToNewsReaderFragment(id, dataType)

    fun actionHomeNewsToVideoPlayer(
      videoId: String,
      title: String?,
      content: String?,
      duree: String?,
      datesDispo: String?,
      categoryId: String?,
      playerId: String?
    ): NavDirections = ActionHomeNewsToVideoPlayer(videoId, title, content, duree, datesDispo,
        categoryId, playerId)

    fun actionHomeNewsToGameDetailsFragment(
      id: String,
      title: String?,
      content: String?,
      imageUrl: String?,
      url: String?
    ): NavDirections = ActionHomeNewsToGameDetailsFragment(id, title, content, imageUrl, url)

    fun actionHomeNewsToReplaysList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeNews_to_replaysList)

    fun launchReplayList(
      categoryId: String,
      title: String?,
      bannerUrl: String?,
      description: String?,
      broadcasting: String?
    ): NavDirections = LaunchReplayList(categoryId, title, bannerUrl, description, broadcasting)

    /**
     * dataType again defaults to 0, matching the class default, so omitting it on either path
     * gives the same Bundle.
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

    fun actionHomeToNewsList(categId: String?, title: String?): NavDirections =
        ActionHomeToNewsList(categId, title)

    fun actionHomeToProgram(): NavDirections = ActionOnlyNavDirections(R.id.action_home_to_program)
  }
}
