/*
 * Builds navigation actions from the settings screen. favToReplays wraps its five values in a
 * private NavDirections whose action id is R.id.favToReplays and whose argument bundle holds each
 * value under a key matching its own name.
 */
package com.obvizo.tntv.fragments.settings

import android.os.Bundle

import androidx.navigation.NavDirections

import com.obvizo.tntv.R

class SettingsFragmentDirections private constructor() {
  private data class FavToReplays(
    val categoryId: String,
    val title: String?,
    val bannerUrl: String?,
    val description: String?,
    val broadcasting: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.favToReplays

    /**
     * A new Bundle is built on each call. Null optional values are stored as null strings under
     * their keys.
     */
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
    fun favToReplays(
      categoryId: String,
      title: String?,
      bannerUrl: String?,
      description: String?,
      broadcasting: String?
    ): NavDirections = FavToReplays(categoryId, title, bannerUrl, description, broadcasting)
  }
}
