/*
 * Builds a two-tab pager screen. A toolbar is bound to the navigation controller, and a TabLayout
 * and a ViewPager are kept in step by listeners in both directions. A TabPagerAdapter supplies the
 * imprint and credits fragments.
 */
package com.welrivio.droid.ui.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import com.google.android.material.tabs.TabLayout
import mmv.mmtravel.R
import androidx.navigation.fragment.NavHostFragment.findNavController as getNavController
import androidx.navigation.ui.setupWithNavController

/**
 * The app's info screen (action_info): the imprint and the credits, one tab each.
 */
class InfoFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_layout_tab_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupWithNavController(getNavController(this))
        // The title is set after setupWithNavController, so the fixed info title replaces any
        // title the navigation setup applies.
        toolbar.title = getString(R.string.title_info)

        val tablayout = view.findViewById<TabLayout>(R.id.tablayout)
        val pager = view.findViewById<ViewPager>(R.id.pager)
        // Tab positions must follow the adapter's page order below, since a selected tab's
        // position is used directly as the pager item.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_imprint)))
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_credits)))

        val tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())
        tabsAdapter.addTab("imprint", "imprint", ImprintFragment::class.java)
        tabsAdapter.addTab("credits", "credits", CreditsFragment::class.java)

        // Pager swipes select the matching tab, and the listener below moves the pager when a tab
        // is tapped.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { pager.currentItem = it.position }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        pager.adapter = tabsAdapter
    }
}
