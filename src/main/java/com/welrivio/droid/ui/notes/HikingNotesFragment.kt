/*
 * Builds a four-page notes screen (tours, POI notes, waypoint notes, ebook) on a ViewPager. A
 * click on a listed item becomes navigation to the tour detail destination, with arguments chosen
 * by the item's type. Listeners in both directions keep the TabLayout and the TabPagerAdapter in
 * step, so both lists must add their entries in the same order. Injection runs from
 * onCreateFinished. onItemClicked reads viewModel.isSubscribed to decide whether an ebook note
 * opens the tour detail or the premium subscription screen.
 */
package com.welrivio.droid.ui.notes

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ListFragment
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.notes.EbookNoteDto
import app.notes.PoiNoteDto
import app.notes.WaypointNoteDto
import app.notes3.HikingEbookNotesFragment
import app.notes3.HikingPoiNotesFragment
import app.notes3.NotesToursListFragment
import app.notes3.UserSubscriptionViewModel
import app.notes3.WaypointNotesListFragment
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.data.local.notes.Note
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import mmv.mmtravel.R
import notes.NoteType

class HikingNotesFragment : ViewModelFragment<UserSubscriptionViewModel>(R.layout.common_layout_tab_pager), ListFragment.OnItemListener {

    private lateinit var tabsAdapter: TabPagerAdapter
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
    private val pager get() = requireView().findViewById<ViewPager>(R.id.pager)

    override fun onFirstViewCreated() {
        super.onFirstViewCreated()

        toolbar.setupWithNavController(findNavController())
        toolbar.setTitle(getString(R.string.title_notes))

        // Tab titles are added in the same order as the adapter pages below: 0 tours, 1 POI, 2
        // waypoints, 3 ebook. Reordering only one of the two lists would show the wrong page for a
        // tab.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_tours_map)))

        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_poi_favorits_tab)))
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_waypoints_tab)))

        tablayout.addTab(tablayout.newTab().setText(getString(R.string.ebook)))

        // context!! throws if the fragment is not attached at this point.
        tabsAdapter = TabPagerAdapter(childFragmentManager, context!!)


        tabsAdapter.addTab( "tours", "tours", NotesToursListFragment::class.java )
        tabsAdapter.addTab( "hiking_poi", "hiking_poi", HikingPoiNotesFragment::class.java )
        tabsAdapter.addTab( "waypoint", "waypoint", WaypointNotesListFragment::class.java )
        tabsAdapter.addTab( "ebook", "ebook", HikingEbookNotesFragment::class.java )


        // Swiping the pager moves the selected tab, and the listener below does the reverse by
        // setting currentItem to the tab's position.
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

    override fun onCreateFinished() {
        super.onCreateFinished()
        getContentComponent(this).injectHikingNotesFragment(this)


    }


    override fun onItemClicked(item: Any) {
        // Only a Note whose noteType is TOUR takes this branch, and its uniqueId is passed as the
        // tour chapter id.
        if (item is Note && item.noteType == NoteType.TOUR) {


            val args = Bundle()
            args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.uniqueId)
            findNavController().navigateIfFound(R.id.action_hiking_notes_to_tour_detail, args)

        } else {

            // Waypoint notes send both the waypoint number and the chapter id to the same tour
            // detail action.
            if (item is WaypointNoteDto) {

                val args = Bundle()
                args.putInt("SELECTED_WAYPOINT_NUMBER", item.waypointNr)
                args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.tourChapterOpsId)
                findNavController().navigateIfFound(R.id.action_hiking_notes_to_tour_detail, args)
            } else if (item is PoiNoteDto) {
                val args = Bundle()
                args.putString("SELECTED_POI_UNIQUE_ID", item.poi.uniqueId)
                args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.tourChapterOpsId)
                findNavController().navigateIfFound(R.id.action_hiking_notes_to_tour_detail, args)

            } else if (item is EbookNoteDto ) {
                // Subscribers reach tour detail with the ebook tab flag set, while others go to
                // the subscription screen with no arguments. Items of any other type fall through
                // without navigating.
                if (viewModel.isSubscribed) {
                    val args = Bundle()
                    args.putBoolean("SELECT_EBOOK_TAB", true )
                    args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.tourChapterOpsId)
                    findNavController().navigateIfFound(R.id.action_hiking_notes_to_tour_detail, args)
                } else {
                    findNavController().navigateIfFound(R.id.action_hiking_notes_to_premiumSubscription)
                }
            }
        }
    }
}
