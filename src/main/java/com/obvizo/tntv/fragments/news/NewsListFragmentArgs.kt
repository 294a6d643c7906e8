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
			// Both values may be null, and a missing key (the "all news" action carries none) reads
			// as null too.
			val categId = bundle.getString("categId")
			val title = bundle.getString("title")
			return NewsListFragmentArgs(categId, title)
		}
	}
}
