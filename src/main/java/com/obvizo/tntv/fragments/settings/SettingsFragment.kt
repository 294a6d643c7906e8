/*
 * Shows a settings screen with two tabs. onCreateView inflates the layout. onViewCreated builds a
 * SettingsAdapter sized by the label array, sets it on the ViewPager2 and attaches a
 * TabLayoutMediator that names each tab. onActivityCreated then makes the layout's toolbar the
 * activity's action bar and turns on the options menu.
 */
package com.obvizo.tntv.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.obvizo.tntv.R
import com.obvizo.tntv.adapters.SettingsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SettingsFragment : Fragment() {

    private lateinit var mActivity: AppCompatActivity
    /**
     * Tab labels. The array size also sets the adapter's page count, so labels and pages stay
     * matched: adding a label adds a page.
     */
    private  val tabsNames = arrayOf("Mes notifications", "Réglages")
    private lateinit var viewPager : ViewPager2
    private lateinit var settingsAdapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val tabsCount = tabsNames.size
        val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
        settingsAdapter = SettingsAdapter(this, tabsCount)
        viewPager = view.findViewById(R.id.pager)
        viewPager.adapter = settingsAdapter
        // Positions outside the label array get an empty label instead of throwing.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position >= 0 && position <= tabsNames.lastIndex) {
                tabsNames[position]
            } else {
                ""
            }
        }.attach()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity as AppCompatActivity
        // This runs after onCreateView, so view is set here. The cast on the line above throws if
        // the host is not an AppCompatActivity.
        mActivity.setSupportActionBar(view!!.findViewById<Toolbar>(R.id.toolbar))
        setHasOptionsMenu(true)

    }

}
