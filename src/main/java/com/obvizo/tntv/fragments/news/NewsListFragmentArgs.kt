package com.obvizo.tntv.fragments.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsListFragmentArgs(
	val categId: String?,
	val title: String?
) : NavArgs {
	/**
	 * Writes both keys even when null, so fromBundle accepts the result.
	 */
	fun toBundle() = Bundle().apply {
		putString("categId", this@NewsListFragmentArgs.categId)
		putString("title", this@NewsListFragmentArgs.title)
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): NewsListFragmentArgs {
			bundle.classLoader = NewsListFragmentArgs::class.java.classLoader
			// Both keys must be present, but their values may be null. A key stored with a null
			// value passes these checks.
			if (!bundle.containsKey("categId")) {
				throw IllegalArgumentException("Required argument \"categId\" is missing and does not have an android:defaultValue")
			}
			val categId = bundle.getString("categId")
			if (!bundle.containsKey("title")) {
				throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
			}
			val title = bundle.getString("title")
			return NewsListFragmentArgs(categId, title)
		}
	}
}
