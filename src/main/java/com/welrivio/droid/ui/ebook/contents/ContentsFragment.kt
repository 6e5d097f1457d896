/*
 * Shows a toolbar tied to the navigation controller above a three-page pager with tabs for table
 * of contents, favorites and notes. The tab strip and the pager are kept in step in both
 * directions by two listeners, and tab positions are used directly as page indices. The fragment
 * is also the listener for caption selection and list item clicks: each handled selection is
 * logged and then pops the back stack.
 */
package com.welrivio.droid.ui.ebook.contents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.application.ebook.EbookFavoriteDto
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Caption
import com.welrivio.droid.R
import app.common.ListFragment
import app.common.TabPagerAdapter
import app.favorite.waypoint.FavoriteEbookFragment
import app.logging.Logger
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import app.notes3.NoteEbookListFragment
import ebook.toc.TocFragment

class ContentsFragment : Fragment(),
    TocFragment.OnCaptionSelectListener,
    ListFragment.OnItemListener {

    /**
     * Created in onViewCreated, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabsAdapter: TabPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(mmv.mmtravel.R.layout.common_layout_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView works here because onViewCreated runs only after onCreateView has returned
        // the inflated layout.
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        toolbar.setupWithNavController(findNavController())
        toolbar.title = getString(mmv.mmtravel.R.string.title_toc)

        val tabLayout: TabLayout = requireView().findViewById(R.id.tablayout)
        // These tabs are added in the same order as the adapter pages below; a tab's position is
        // used as the page index, so both orders must change together.
        tabLayout.addTab(tabLayout.newTab().setText(getString(mmv.mmtravel.R.string.title_toc)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(mmv.mmtravel.R.string.title_favorites)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(mmv.mmtravel.R.string.title_notes)))

        // childFragmentManager makes the pages children of this fragment. Only the table of
        // contents page gets this fragment's arguments, and requireArguments throws
        // IllegalStateException if none were set.
        tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())
        tabsAdapter.addTab(
            "toc",
            "toc",
            TocFragment::class.java,
            requireArguments()
        )

        tabsAdapter.addTab(
            "favorits",
            "favorits",
            FavoriteEbookFragment::class.java
        )

        tabsAdapter.addTab(
            "notes",
            "notes",
            NoteEbookListFragment::class.java
        )

        val pager: ViewPager = requireView().findViewById(R.id.pager)
        // Swiping the pager selects the matching tab; the tab listener below handles the opposite
        // direction.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {

                tab?.let {
                    val pager: ViewPager = requireView().findViewById(R.id.pager)
                    // Tapping tab 2 moves the pager to page 2, the notes page.
                    pager.currentItem = it.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The adapter is set last, after both sync listeners are registered.
        requireView().findViewById<ViewPager>(R.id.pager).adapter = tabsAdapter
    }

    override fun onCaptionSelected(caption: Caption) {
        // The caption's text and opsId are only logged; popping the back stack returns to the
        // previous screen.
        Logger.log("ContentsFragment", "TODO ebook scroll to caption:${caption.text}[${caption.opsId}]")
        findNavController().popBackStack()
    }

    /**
     * Favorites and notes items each pop the back stack; items of any other type are ignored and
     * nothing navigates.
     */
    override fun onItemClicked(item: Any) {
        if (item is EbookFavoriteDto) {
            Logger.log("ContentsFragment", "TODO ebook scroll to favorit")
            findNavController().popBackStack()
        }
        else if (item is Note) {
            Logger.log("ContentsFragment", "TODO ebook scroll to note: ${item.id}")
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
