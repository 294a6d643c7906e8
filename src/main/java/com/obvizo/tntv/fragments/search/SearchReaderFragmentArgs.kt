/*
 * Carries the search reader's navigation arguments: toBundle writes id and dataType under those
 * keys, and fromBundle reads them back into a new instance.
 */
package com.obvizo.tntv.fragments.search

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchReaderFragmentArgs(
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
        fun fromBundle(bundle: Bundle): SearchReaderFragmentArgs {
            bundle.setClassLoader(SearchReaderFragmentArgs::class.java.classLoader)
            // The id must be present and non-null; a missing key and a stored null each throw
            // IllegalArgumentException.
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            // An absent dataType key falls back to 0, matching the constructor default, so a
            // bundle with only "id" still parses.
            val __dataType : Int = if (bundle.containsKey("dataType")) {
                bundle.getInt("dataType")
            } else {
                0
            }
            return SearchReaderFragmentArgs(
                id = __id,
                dataType = __dataType
            )
        }
    }
}
