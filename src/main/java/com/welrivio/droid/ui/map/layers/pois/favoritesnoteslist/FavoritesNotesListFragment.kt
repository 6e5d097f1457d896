/*
 * Shows a screen with a toolbar and two tabs, favorites and notes, whose pages are child fragments
 * held by a ViewPager. Tab selection and page swipes are wired to follow each other. A click on a
 * listed item, reported through onItemClicked, hands the item to the view model and goes back to
 * the previous destination. The view model is read in onViewCreated, which runs after the
 * injection done in onCreate.
 */
package com.welrivio.droid.ui.map.layers.pois.favoritesnoteslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.viewpager.widget.ViewPager
import app.common.ListFragment
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.favorite.waypoint.FavoriteMapFragment
import app.favorites.PoiFavoriteItem
import app.notes3.MapNotesFragment
import app.products2.ProductDetailController
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.data.local.notes.Note
import com.welrivio.droid.R

class FavoritesNotesListFragment :  ViewModelFragment<ProductDetailController>(),
    ListFragment.OnItemListener {

    /**
     * Assigned in onViewCreated; it is lateinit, so reading it any earlier throws.
     */
    private lateinit var tabsAdapter: TabPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(mmv.mmtravel.R.layout.favorites_notes_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        val nav : NavController = findNavController()
        toolbar.setupWithNavController(nav)
        // The title is a fixed string, while the subtitle below is made visible and filled with
        // the product title from the view model.
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(mmv.mmtravel.R.string.title_poi_map)
        requireView().findViewById<TextView>(R.id.toolbar_subtitle).visibility= View.VISIBLE
        requireView().findViewById<TextView>(R.id.toolbar_subtitle).text = viewModel.userProductDto.title

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tablayout)
        tabLayout.addTab(tabLayout.newTab().setText(getString(mmv.mmtravel.R.string.title_favorites)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(mmv.mmtravel.R.string.title_notes)))

        // Pages are added in the same order as the tabs above, so position 0 is favorites and
        // position 1 is notes. Keeping the two orders aligned is what makes the index mapping in
        // both listeners correct.
        tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())
        tabsAdapter.addTab("favorits", "favorits", FavoriteMapFragment::class.java)
        tabsAdapter.addTab("notes", "notes", MapNotesFragment::class.java)

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        // Swiping the pager moves the selected tab, and the tab listener below moves the pager, so
        // the two stay in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    requireView().findViewById<ViewPager>(R.id.pager).currentItem = tab.position
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        viewPager.adapter = tabsAdapter
    }

    /**
     * Only Note and PoiFavoriteItem are handled; any other item type is ignored and the screen
     * stays open.
     */
    override fun onItemClicked(item : Any) {
        if(item is Note){
            viewModel.saveNote(item)
            findNavController().navigateUp()
        }
        if(item is PoiFavoriteItem) {
            viewModel.selectPoi(item)
            findNavController().navigateUp()
        }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContentComponent().inject(this)
    }
}
