/*
 * Hosts a tour detail screen whose info, ebook and map tabs share one bottom navigation bar, and
 * hides or shows child fragments so each keeps its state. On first view creation it drops restored
 * children, reads the chapter id and free flag, starts the tour load and gives each child its
 * arguments. The start tab is chosen once, after both the free-tour and subscription values are
 * known. Map and ebook requests end by setting the bar's selected item, so the subscription gate
 * in onNavItemSelected applies to them too.
 */
package com.welrivio.droid.ui.hikingtourdetail

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.common.ViewModelFragment
import app.ebook2.EbookFragment
import app.extensions.getContentComponent
import app.extensions.navigateIfFound
import app.maintenance.CacheCleaner
import app.mapview.MapArguments
import app.mapview.MapFragment
import app.tour.detail.ProductDetailViewModel
import app.tour.detail.TourDetailInfoFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welrivio.core.data.remote.pois.Tour
import mmv.mmtravel.R
import app.logging.Logger
import navigation.getNavController
import androidx.navigation.ui.setupWithNavController

/**
 * Container fragment for hiking tour details (info, ebook and map).
 *
 * Provides a single BottomNavigationView and swaps the child fragments in and out.
 */
class HikingTourDetailContainer : ViewModelFragment<ProductDetailViewModel>(R.layout.hiking_tour_detail_container),
    CacheCleaner {

    /**
     * Chapter id from the arguments. It keys the tour load and every child's arguments; when it is
     * absent, no load is started.
     */
    private var selectedChapterOpsId: String? = null
    /**
     * Read from the arguments first (false if the key is missing but arguments exist). Each
     * non-null free-tour value then replaces it. The gate treats null as not free.
     */
    private var isFreeTour: Boolean? = null
    private val infoFragment = TourDetailInfoFragment()
    private val ebookFragment = EbookFragment()
    /**
     * Null until the first map request. After that, later requests apply new arguments to this
     * instance instead of building another.
     */
    private var mapFragment: MapFragment? = null
    /**
     * The child now in R.id.container. showFragment uses it to skip a repeat and to know what to
     * hide.
     */
    private var currentFragment: Fragment? = null
    /**
     * Set once the start tab is chosen, so later emissions from either observer do not switch tabs
     * again.
     */
    private var initialTabSelected = false

    override fun onCreateFinished() {
        getContentComponent(this).inject(this)
    }

    override fun onFirstViewCreated() {
        super.onFirstViewCreated()
        // Tabs restored from a saved state (the device turned) give way to this instance's own.
        childFragmentManager.beginTransaction().apply { childFragmentManager.fragments.forEach { remove(it) } }.commitNow()

        selectedChapterOpsId = arguments?.getString("SELECTED_TOUR_CHAPTER_OPS_ID")
        isFreeTour = arguments?.getBoolean("IS_FREE_TOUR")

        selectedChapterOpsId?.let { viewModel.loadTour(it) }

        // Set arguments for info/ebook fragments
        val chapterArgs = Bundle().apply {
            // The info and ebook fragments read the same id under different keys, so each gets its
            // own bundle.
            putString("SELECTED_TOUR_CHAPTER_OPS_ID", selectedChapterOpsId)
        }
        infoFragment.arguments = chapterArgs

        val ebookArgs = Bundle().apply {
            putString("SELECTED_CHAPTER_OPS_ID", selectedChapterOpsId)
            putBoolean("DISABLE_BACK_BUTTON", true)
        }
        ebookFragment.arguments = ebookArgs

        // Setup toolbar with navigation
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupWithNavController(getNavController(this))

        // Observe tour data for toolbar title
        viewModel.tourData.observe(viewLifecycleOwner) { tour ->
            updateToolbarTitle(tour)
        }

        // Observe free tour data
        viewModel.freeTourData.observe(this) { result ->
            onFreeTourChanged(result)
            // Runs after the free flag is stored, so the gate in onNavItemSelected already sees
            // it.
            selectInitialTab()
        }
        viewModel.activeSubscriptionData.observe(this) { selectInitialTab() }

        // Setup bottom navigation
        val bottomNav = requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The listener must be registered before the initial tab is chosen in selectInitialTab.
        // Setting selectedItemId calls it, so each tab goes through onNavItemSelected and its
        // subscription check.
        bottomNav.setOnItemSelectedListener { item -> onNavItemSelected(item) }
    }

    /**
     * Selects the initial tab from the arguments, once, when the tour and the subscription state are
     * known: the map and ebook tabs check both.
     */
    private fun selectInitialTab() {
        // Example: free-tour emits false while subscription is still null, so this returns. When
        // subscription then emits true, both are set and the tab is chosen.
        if (initialTabSelected || viewModel.freeTourData.value == null || viewModel.activeSubscriptionData.value == null) return
        initialTabSelected = true
        when {
            // Only the first key present is used, checked in the order written. With none of them,
            // the info tab opens.
            arguments?.containsKey("SELECTED_WAYPOINT_NUMBER") == true ->
                setLimit(arguments?.getInt("SELECTED_WAYPOINT_NUMBER"))
            arguments?.containsKey("SELECTED_POI_UNIQUE_ID") == true ->
                clearProduct(arguments?.getString("SELECTED_POI_UNIQUE_ID"))
            arguments?.containsKey("SELECTED_FENLEVEX_ID") == true ->
                showFenleVex(arguments?.getLong("SELECTED_FENLEVEX_ID"))
            else -> {
                // Only the key's presence counts; its value is not read.
                if (arguments?.containsKey("SELECT_EBOOK_TAB") == true) {
                    compact()
                } else {
                    showFragment(infoFragment)
                }
            }
        }
    }


    // region Internal

    private fun updateToolbarTitle(tour: Tour?) {
        if (tour != null) {
            val toolbarTitle = view?.findViewById<Toolbar>(R.id.toolbar)
                ?.findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle?.text = getString(R.string.tour_number, tour.number)
        }
    }

    private fun onFreeTourChanged(isFreeTour: Boolean?) {
        if (isFreeTour != null) {
            this.isFreeTour = isFreeTour
        }
    }

    private fun onNavItemSelected(menuItem: MenuItem): Boolean {
        // Read at tap time; a null value counts as not subscribed.
        val isSubscribed = viewModel.activeSubscriptionData.value
        return when (menuItem.itemId) {
            R.id.menu_ebook -> {
                // The tab is blocked only when the user is neither subscribed nor on a free tour.
                // For example, a free tour without a subscription still shows the ebook.
                if (isSubscribed != true && isFreeTour != true) {
                    getNavController(this).navigateIfFound(R.id.action_mapPois_to_premiumSubscription)
                } else {
                    showFragment(ebookFragment)
                }
                // Returning true marks the item selected in the bar in both branches, even when
                // the user is sent to the subscription screen.
                true
            }
            R.id.menu_map -> {
                if (isSubscribed != true && isFreeTour != true) {
                    getNavController(this).navigateIfFound(R.id.action_mapPois_to_premiumSubscription)
                } else {
                    if (mapFragment == null) {
                        initMapFragment()
                    }
                    mapFragment?.let { showFragment(it) }
                }
                true
            }
            R.id.menu_info -> {
                showFragment(infoFragment)
                true
            }
            else -> false
        }
    }

    /**
     * Sets the default arguments from createMapArguments; callers that need other values overwrite
     * them right after.
     */
    private fun initMapFragment() {
        mapFragment = MapFragment()
        val arguments = createMapArguments()
        mapFragment?.arguments = MapFragment.createArguments(arguments)
        mapFragment?.setToolbar(requireView().findViewById(R.id.toolbar))
    }

    private fun showFenleVex(fenleVexId: Long?) {
        val arguments = createMapArguments()
        // Clears the other two targets so only extentId is set. For example, showFenleVex(42)
        // gives extentId 42, with sourceType and entityName null.
        arguments.sourceType = null
        arguments.entityName = null
        arguments.extentId = fenleVexId

        if (mapFragment == null) {
            initMapFragment()
            mapFragment?.arguments = MapFragment.createArguments(arguments)
        } else {
            mapFragment?.applyArguments(MapFragment.createArguments(arguments))
        }
        // Setting the selected item runs onNavItemSelected, so the map opens only past the
        // subscription gate. If the user is gated, these arguments stay for a later map selection.
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_map
    }

    /**
     * Swaps the visible child fragment via the childFragmentManager.
     */
    private fun showFragment(fragment: Fragment) {
        if (currentFragment == fragment) {
            Logger.debug("MapEbookFragmnent", "Adding same Frament does nothing")
            return
        }

        val ft = childFragmentManager.beginTransaction()
        // The previous fragment is hidden, so it keeps its view and state and is shown again on
        // the next selection (removed, it came back without its layers' observers).
        currentFragment?.let { prev ->
            ft.hide(prev)
        }
        // The first showing adds the child to R.id.container; later ones show the hidden instance.
        if (fragment.isAdded) {
            ft.show(fragment)
        }
        else {
            ft.add(R.id.container, fragment)
        }
        // commit() runs the transaction later, so currentFragment names the new child before it
        // appears.
        currentFragment = fragment
        ft.commit()
    }

    private fun createMapArguments(): MapArguments {
        val args = MapArguments(
            MapArguments.KIND_EXTENT,
            MapArguments.KIND_NONE
        )
        // Every map request starts from these values and then changes sourceType, extentId or
        // entityName.
        args.entityKey = selectedChapterOpsId
        args.fromSettings = true
        return args
    }

    // endregion

    // region CacheCleaner implementation

    override fun clearProduct(name: String?) {
        // The POI id goes into entityName, with sourceType and extentId cleared. After that it
        // follows the same create-or-apply steps as showFenleVex.
        val arguments = createMapArguments()
        arguments.sourceType = null
        arguments.extentId = null
        arguments.entityName = name

        if (mapFragment == null) {
            initMapFragment()
            mapFragment?.arguments = MapFragment.createArguments(arguments)
        } else {
            mapFragment?.applyArguments(MapFragment.createArguments(arguments))
        }
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_map
    }

    /**
     * Both parameters are unused. The map opens with whatever arguments it already holds, or the
     * defaults on first use.
     */
    override fun clearEntry(chapterOpsId: String?, entryName: String?) {
        if (mapFragment == null) {
            initMapFragment()
        }
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_map
    }

    /**
     * Leaves this screen for the good-to-know ebook and does not change tabs.
     */
    override fun clearAll() {
        val args = Bundle()
        args.putBoolean("OPEN_GOOD_TO_KNOW_CHAPTER", true)
        args.putBoolean("DISABLE_NOTE_AND_HIGHLIGHT", true)
        getNavController(this).navigateIfFound(R.id.action_hiking_tour_detail_to_goodToKnowEbook, args)
    }

    override fun compact() {
        // Goes through onNavItemSelected, so the ebook tab is gated just like a tap.
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_ebook
    }

    override fun setLimit(limit: Int?) {
        val arguments = createMapArguments()
        // The waypoint number becomes sourceType, while extentId keeps its default. For example,
        // setLimit(3) gives sourceType 3 and entityName null.
        arguments.sourceType = limit
        arguments.entityName = null

        if (mapFragment == null) {
            initMapFragment()
            mapFragment?.arguments = MapFragment.createArguments(arguments)
        } else {
            mapFragment?.applyArguments(MapFragment.createArguments(arguments))
        }
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_map
    }

    // endregion
}
