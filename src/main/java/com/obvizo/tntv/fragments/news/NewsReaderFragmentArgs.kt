/*
 * Carries the two navigation arguments of the news reader screen. toBundle writes id and dataType
 * under those same keys, and fromBundle reads them back. fromBundle rejects a missing or null id
 * and falls back to 0 when dataType is absent.
 */
package com.obvizo.tntv.fragments.news

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsReaderFragmentArgs(
  val id: String,
  val dataType: Int = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    result.putInt("dataType", this.dataType)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsReaderFragmentArgs {
      bundle.setClassLoader(NewsReaderFragmentArgs::class.java.classLoader)
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        // A key that is present but holds null is rejected separately from an absent key, so each
        // failure gets its own message.
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __dataType : Int
      if (bundle.containsKey("dataType")) {
        __dataType = bundle.getInt("dataType")
      } else {
        __dataType = 0
      }
      return NewsReaderFragmentArgs(__id, __dataType)
    }
  }
}
