/*
 * Supplies a ViewPager2 with its pages: the constructor sets the page count, and the first page
 * shows favourite programs.
 */
package com.obvizo.tntv.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obvizo.tntv.fragments.favorites.FavProgramsFragment
import com.obvizo.tntv.fragments.preferences.PreferencesFragment

class SettingsAdapter(fragment: Fragment, val count: Int) : FragmentStateAdapter(fragment){

    override fun getItemCount(): Int {
        return count
    }
    override fun createFragment(position: Int): Fragment {
        // Each position above 0 gets a new PreferencesFragment, so a count of 3 yields two
        // preferences pages.
        return if (position == 0) FavProgramsFragment() else PreferencesFragment()
    }
}
