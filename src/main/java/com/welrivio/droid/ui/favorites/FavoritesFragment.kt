/*
 * Builds a tabbed favorites screen and routes taps on favorite items to other screens.
 * onViewCreated fills the TabLayout and a TabPagerAdapter in matching order, picking three pages
 * by the product's book type. It then links the pager and the tabs in both directions, so swiping
 * moves the tab indicator and tapping a tab moves the pager. onItemClicked, the
 * ListFragment.OnItemListener callback, checks the item's runtime type and navigates with a bundle
 * built for that type, gating ebook favorites on the subscription flag. View lookups go through a
 * per-resource-id cache that onDestroyView clears.
 */
package com.welrivio.droid.ui.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.common.ListFragment
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.favorite.waypoint.FavoriteEbookFragment
import app.favorite.waypoint.FavoriteMapFragment
import app.favorite.waypoint.FavoriteToursFragment
import app.favorite.waypoint.FavoriteWaypointFragment
import app.favorite.waypoint.FavoriteWaypointsFragment
import app.favorite.waypoint.ProductSubscriptionViewModel
import app.favorites.HikingPoiFavoriteDto
import app.favorites.PoiFavoriteItem
import app.favorites.TourFavoriteItem
import app.favorites.WaypointFavoriteDto
import app.mapview.MapArguments
import app.mapview.MapFragment
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.application.ebook.EbookFavoriteDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.droid.R as DroidR
import java.util.LinkedHashMap
import mmv.mmtravel.R
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController

/** Shows the user's favorites in tabs that depend on the book type. */
class FavoritesFragment : ViewModelFragment<ProductSubscriptionViewModel>(),
    ListFragment.OnItemListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.common_layout_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = findCachedView(DroidR.id.toolbar) as Toolbar
        val navController = findNavController()
        toolbar.setupWithNavController(navController)
        (findCachedView(DroidR.id.toolbar) as Toolbar).setTitle(getString(R.string.title_favorites))

        // Set up view pager with tab layout.
        tabsAdapter = TabPagerAdapter(childFragmentManager, context!!)

        // Setup favorites tabs.
        val userProduct = viewModel.userProductDto
        // Enum constants are single instances, so === matches here exactly when == would. MMHike
        // gets tours, POI favorites and waypoints pages; every other book type gets map, tours and
        // ebook pages.
        if (userProduct.bookType === BookType.MMHike) {
            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                getString(R.string.title_tours_map)
            ))
            // Each TabLayout.addTab is followed by the adapter's addTab for the same page, so tab
            // index i and page index i stay aligned. In the MMHike branch, tab 1 carries the POI
            // favorites label and page 1 is FavoriteWaypointsFragment under the key "map".
            tabsAdapter.addTab("tours", "tours", FavoriteToursFragment::class.java)
            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                    getString(R.string.title_poi_favorits_tab)
                )
            )
            tabsAdapter.addTab("map", "map", FavoriteWaypointsFragment::class.java)

            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                    getString(R.string.title_waypoints_tab)
                )
            )
            tabsAdapter.addTab("waypoints", "waypoints", FavoriteWaypointFragment::class.java)
        } else {
            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                    getString(R.string.title_poi_map)
                )
            )
            tabsAdapter.addTab("map", "map", FavoriteMapFragment::class.java)

            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                    getString(R.string.title_tours_map)
                )
            )
            tabsAdapter.addTab("tours", "tours", FavoriteToursFragment::class.java)

            (findCachedView(DroidR.id.tablayout) as TabLayout).addTab((findCachedView(DroidR.id.tablayout) as TabLayout)
                .newTab().setText(
                    getString(R.string.ebook)
                )
            )
            tabsAdapter.addTab("ebook", "ebook", FavoriteEbookFragment::class.java)
        }

        (findCachedView(DroidR.id.pager) as ViewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findCachedView(
                    DroidR.id.tablayout
                ) as TabLayout
            )
        )

        (findCachedView(DroidR.id.tablayout) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The value of tab.position is used as the pager position. Reordering tabs without
            // reordering the addTab calls would open the wrong page.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is ignored. The pager's page change listener added above moves the
                // tab indicator on swipe, and this call moves the pager on tap, keeping the two in
                // step.
                tab?.let {
                    (findCachedView(DroidR.id.pager) as ViewPager).setCurrentItem(tab.position)
                }
            }

            // Left empty on purpose; only onTabSelected needs to act.
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }
        })
        (findCachedView(DroidR.id.pager) as ViewPager).setAdapter(tabsAdapter)
    }

    // Opens the screen that fits the clicked favorite; tours depend on the book type.
    override fun onItemClicked(item: Any) {
        // Ebook favorites open the ebook only when viewModel.subscribed is true; otherwise the
        // user is sent to the premium subscription screen. No item data goes into either
        // navigation.
        if (item is EbookFavoriteDto) {
            if (viewModel.subscribed) {
                findNavController().navigateIfFound(
                    R.id.action_favorites_to_ebook
                )
            } else {
                findNavController().navigateIfFound(
                    R.id.action_favorites_to_premiumSubscription
                )
            }
        } else {
            // Non-ebook items are tested type by type. An item matching none of PoiFavoriteItem,
            // TourFavoriteItem, HikingPoiFavoriteDto or WaypointFavoriteDto leads to no
            // navigation.
            if (item is PoiFavoriteItem) {
                // Navigation happens inside the also block right after the MapArguments are built,
                // so the bundle reflects the POI's unique id passed as the third argument.
                val arguments = MapArguments(
                    MapArguments.kindUnset,
                    MapArguments.kindNone,
                    item.poiUniqueId
                ).also { mmArgs ->
                    MapFragment.createArguments(mmArgs)
                        .let { bundle ->
                            bundle.putString("fragmentType", "map")
                            findNavController().navigateIfFound(
                                R.id.action_favorites_to_map_pois,
                                bundle
                            )
                        }
                }
            } else {
                // Tour favorites go to one of two screens by book type: MMCity opens the map with
                // the tour's chapter as entity key, and every other type opens the hiking tour
                // detail with only the chapter id.
                if (item is TourFavoriteItem) {
                    val userProduct = viewModel.userProductDto
                    if (userProduct.bookType === BookType.MMCity) {
                        // entityKey is assigned before MapFragment.createArguments reads mmArgs in
                        // the same also block, so the bundle is built from an object that already
                        // has the chapter id set.
                        val arguments = MapArguments(
                            MapArguments.kindEntity,
                            MapArguments.kindNone
                        ).also { mmArgs ->
                            mmArgs.entityKey = item.chapterOpsId

                            // Navigate to regular map view fragment.
                            MapFragment.createArguments(mmArgs)
                                .let { bundle ->
                                    bundle.putString("fragmentType", "map")
                                    findNavController().navigateIfFound(
                                        R.id.action_favorites_to_map_tours,
                                        bundle
                                    )
                                }
                        }
                    } else {
                        // This uses the same destination as the hiking POI and waypoint branches
                        // below. All three put SELECTED_TOUR_CHAPTER_OPS_ID, and this one puts
                        // nothing else.
                        val args = Bundle()
                        args.putString(
                            "SELECTED_TOUR_CHAPTER_OPS_ID",
                            item.chapterOpsId
                        )
                        findNavController().navigateIfFound(
                            R.id.action_favorites_to_hiking_tour_detail,
                            args
                        )
                    }
                } else if (item is HikingPoiFavoriteDto) {

                    // Navigate to hiking tour detail.
                    val arguments = Bundle().also {
                        // The POI's unique id, together with the tour's chapter id.
                        it.putString(
                            "SELECTED_POI_UNIQUE_ID",
                            item.poi.uniqueId
                        )
                        it.putString(
                            "SELECTED_TOUR_CHAPTER_OPS_ID",
                            item.tourChapterOpsId
                        )
                    }
                    findNavController().navigateIfFound(
                        R.id.action_favorites_to_hiking_tour_detail,
                        arguments
                    )
                } else if (item is WaypointFavoriteDto) {

                    // Navigate to hiking tour detail.
                    val arguments = Bundle().also {
                        // The waypoint number goes in as an Int under its own key, unlike the
                        // String ids in the other branches.
                        it.putInt(
                            "SELECTED_WAYPOINT_NUMBER",
                            item.waypointNr
                        )
                        it.putString(
                            "SELECTED_TOUR_CHAPTER_OPS_ID",
                            item.tourChapterOpsId
                        )
                    }
                    findNavController().navigateIfFound(
                        R.id.action_favorites_to_hiking_tour_detail,
                        arguments
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate, before onViewCreated reads viewModel.userProductDto.
        getContentComponent().injectFavoritesFragment(this)
    }

    /**
     * Assigned in onViewCreated, so each view creation builds a new adapter; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var tabsAdapter: TabPagerAdapter

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing here keeps findCachedView from
        // returning them after the view is recreated.
        clearViewCache()
    }

    override open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedView(resId: Int): View? {
        // Only successful lookups are stored. While the fragment has no view, or the id is absent,
        // null is returned and the next call searches again.
        viewCache[resId]?.let { return it }
        val foundView = view?.findViewById<View>(resId) ?: return null
        viewCache[resId] = foundView
        return foundView
    }
}
