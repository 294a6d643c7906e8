/*
 * Builds the navigation directions for the launchNewsReader action, putting an item id and a data
 * type (0 by default) into the argument bundle. The private constructor means callers use only the
 * companion factory.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import androidx.navigation.NavDirections
import com.obvizo.tntv.R

class NewsListFragmentDirections private constructor() {
	private data class LaunchNewsReader(val id: String, val dataType: Int = 0) : NavDirections {
		override fun getActionId() = R.id.launchNewsReader
		override fun getArguments() = Bundle().apply {
			putString("id", this@LaunchNewsReader.id)
			putInt("dataType", this@LaunchNewsReader.dataType)
		}
	}

	companion object {
		fun launchNewsReader(id: String, dataType: Int = 0): NavDirections = LaunchNewsReader(id, dataType)
	}
}
