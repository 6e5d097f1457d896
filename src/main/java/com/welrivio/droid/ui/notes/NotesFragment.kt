/*
 * Builds a three-page notes screen (map, tours, ebook) on a ViewPager, with its layout inflated in
 * onCreateView. A click on a Note is routed by its noteType. Ebook notes open the ebook screen or
 * the subscription screen, depending on viewModel.isSubscribed. POI notes open the POI map with
 * the note's id. Tour notes open the tours map or the hiking tour detail, depending on the user's
 * book type. Injection runs in onCreate.
 */
package com.welrivio.droid.ui.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.common.ListFragment
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.mapview.MapArguments
import app.mapview.MapFragment
import app.notes3.MapNotesFragment
import app.notes3.NoteEbookListFragment
import app.notes3.NotesToursListFragment
import app.notes3.UserSubscriptionViewModel
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.local.userproduct.BookType
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import mmv.mmtravel.R
import notes.NoteType

class NotesFragment : ViewModelFragment<UserSubscriptionViewModel>(), ListFragment.OnItemListener {

    private lateinit var tabsAdapter: TabPagerAdapter
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
    private val pager get() = requireView().findViewById<ViewPager>(R.id.pager)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment container adds the returned view itself.
        return inflater.inflate(R.layout.common_layout_tab_pager, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setupWithNavController(findNavController())
        toolbar.setTitle(getString(R.string.title_notes))

        // Tab order map, tours, ebook must match the order of the adapter's addTab calls below,
        // which link pages to tabs by position.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_poi_map)))
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.title_tours_map)))

        tablayout.addTab(tablayout.newTab().setText(getString(R.string.ebook)))

        // requireContext throws if the fragment is detached.
        tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())


        tabsAdapter.addTab( "map", "map", MapNotesFragment::class.java)
        tabsAdapter.addTab( "tours", "tours", NotesToursListFragment::class.java)
        tabsAdapter.addTab( "ebook", "ebook", NoteEbookListFragment::class.java)


        // Pager swipes update the tab, and the tab listener sets pager.currentItem, so both stay
        // in step.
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

    override fun onItemClicked(item: Any) {

        // Only Note items are handled, and clicks on any other type are ignored.
        when (item) {
            is Note -> {
                // Note types other than EBOOK, POI and TOUR do nothing.
                when (item.noteType) {
                    NoteType.EBOOK -> {
                        if (viewModel.isSubscribed) {
                            findNavController().navigateIfFound(R.id.action_notes_to_ebook)
                        } else {
                            findNavController().navigateIfFound(R.id.action_notes_to_premiumSubscription)
                        }
                    }
                    NoteType.POI -> {
                        // The note's uniqueId goes into MapArguments at construction, and
                        // "fragmentType" is added to the bundle returned by createArguments.
                        val args = MapFragment.createArguments(MapArguments(MapArguments.typePois, MapArguments.defaultMode, item.uniqueId))
                        args.putString("fragmentType", "map")
                        findNavController().navigateIfFound(R.id.action_notes_to_map_pois, args)
                    }
                    NoteType.TOUR -> {
                        // MMCity books show the tour on the tours map, with entityKey set after
                        // construction. Every other book type opens the hiking tour detail with
                        // the note's id as the chapter id.
                        if (viewModel.userProductDto.bookType == BookType.MMCity) {
                            val mapArguments = MapArguments(MapArguments.typeTours, MapArguments.defaultMode)
                            mapArguments.entityKey = item.uniqueId
                            val args = MapFragment.createArguments(mapArguments)
                            args.putString("fragmentType", "map")
                            findNavController().navigateIfFound(R.id.action_notes_to_map_tours, args)
                        } else {

                            val args = Bundle()
                            args.putString("SELECTED_TOUR_CHAPTER_OPS_ID", item.uniqueId)
                            findNavController().navigateIfFound(R.id.action_notes_to_hiking_tour_detail, args)

                        }
                    }
                    else -> {}
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens in onCreate, before onViewCreated and any click handler use the view
        // model.
        getContentComponent(this).injectNotesFragment(this)
    }
}
