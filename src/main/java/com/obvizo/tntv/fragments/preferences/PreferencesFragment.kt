/*
 * Shows the settings screen inflated from the preferences XML resource.
 */
package com.obvizo.tntv.fragments.preferences

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.obvizo.tntv.R

/**
 * The settings links; a tap is handled by MainActivity.onPreferenceStartFragment.
 */
class PreferencesFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null rootKey shows the whole XML, while a key shows only that nested screen.
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }
}
