/*
 * Drives a kiosk screen made of a search box with a suggestion list, four product tabs in a
 * ViewPager, and a banner strip. onFirstViewCreated sets up the toolbar menu and then runs the
 * setup steps in a fixed order. Most of those steps observe LiveData from the view model and route
 * each update to a companion function that takes the fragment explicitly. The suggestion adapter,
 * the suggestions set and the submitted flag are shared by the search listeners and the suggestion
 * callbacks, and together they decide whether incoming titles are shown. Banner setup also asks
 * for location permission, and the last known location is used to load nearby products. Remote
 * config values for banners and the free period are handed to the view model once a fetch
 * succeeds.
 */
package com.welrivio.droid.ui.kiosk

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import app.extensions.hideKeyboard
import app.extensions.navigateIfFound
import app.extensions.setupMenu
import app.kiosk.KioskProductsFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import app.kiosk.banner.BannerDefinition
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.kiosk.kioskbanner.KioskBanners
import app.kiosk.rennerel.RenneRelFragment
import app.kiosk2.KioskProductsFragment as KioskProductsFragment2
import kiosk.FreePeriodAlert
import kiosk.KioskMainViewModel
import mmv.mmtravel.R
import app.kiosk3.KioskProductsFragment as KioskProductsFragment3
import java.util.HashSet

/**
 * The view model comes from ViewModelFragment, and dependencies are injected in onCreateFinished
 * through the screen component.
 */
class KioskFragment : ViewModelFragment<KioskMainViewModel>() {
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var remoteConfig: FirebaseRemoteConfig

    private lateinit var tabsAdapter: TabPagerAdapter
    private lateinit var suggestionAdapter: ArrayAdapter<String>
    /**
     * Holds the titles for the current query with duplicates removed. setupSuggestions replaces
     * it, and every text change or submit clears it.
     */
    private lateinit var suggestions: HashSet<String>
    /**
     * Set to true by a submit and back to false by any text change. While it is true,
     * onSuggestionsChanged ignores new titles.
     */
    private var submitted = false

    /**
     * Each of these getters looks up its view again on every access through requireView, so they
     * throw if used while the fragment has no view.
     */
    private val searchView get() = requireView().findViewById<SearchView>(R.id.searchView)
    private val suggestionList get() = requireView().findViewById<ListView>(R.id.suggestionList)
    private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
    private val pager get() = requireView().findViewById<ViewPager>(R.id.pager)
    private val kioskBanners get() = requireView().findViewById<KioskBanners>(R.id.kioskBanners)
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Each keystroke starts a search and clears the title set. Returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.search(newText)
                submitted = false
                suggestions.clear()
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.search(query)
                submitted = true
                suggestions.clear()
                return false
            }
        })

        // Losing focus empties the visible list. Gaining focus rebuilds the adapter and the
        // observers through setupSuggestions.
        searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                suggestionAdapter.clear()
            } else {
                setupSuggestions()
            }
        }
        // The close button is found by the framework's resource name. Clearing the query with
        // submit set to false still calls onQueryTextChange with an empty string.
        val closeButtonId =
            searchView.context.resources.getIdentifier("android:id/search_close_btn", null, null)
        val closeButton = searchView.findViewById<View>(closeButtonId)
        closeButton.setOnClickListener {
            hideKeyboard()
            searchView.clearFocus()
            searchView.setQuery("", false)
        }
    }

    /**
     * Runs once from onFirstViewCreated and again on every focus gain. Each call replaces the
     * adapter and the set. The old observers are removed first so that repeated calls do not stack
     * duplicate observers. If there is no context, nothing changes.
     */
    private fun setupSuggestions() {
        context?.let {
            suggestionAdapter = ArrayAdapter(it, R.layout.suggestion_item, ArrayList())
            suggestions = HashSet()
            viewModel.getSearchTitles().removeObservers(this)
            viewModel.getAlert().removeObservers(this)
            viewModel.getSearchTitles().observe(this) { titles -> onSuggestionsChanged(this, titles) }
            viewModel.getAlert().observe(this) { alert -> showModalAlert(this, alert) }
            suggestionList.adapter = suggestionAdapter
            suggestionList.setOnItemClickListener { adapterView, view, i, l ->
                onSuggestionSelected(
                    this,
                    adapterView,
                    view,
                    i,
                    l
                )
            }
        }
    }

    private fun setupTabs() {
        // The tab order, city, travel, hike, gpx, must match the adapter's page order and the list
        // order in updateTabSelection, because tabs and pages are linked by position only.
        tablayout.addTab(tablayout.newTab().setTag("city").setText(getString(R.string.kiosk_tab_title_city)))
        tablayout.addTab(tablayout.newTab().setTag("travel").setText(getString(R.string.kiosk_tab_title_travel)))
        tablayout.addTab(tablayout.newTab().setTag("hike").setText(getString(R.string.kiosk_tab_title_hike)))
        tablayout.addTab(tablayout.newTab().setTag("gpx").setText(getString(R.string.kiosk_tab_title_gpx)))

        tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())

        tabsAdapter.addTab("city", "city", KioskProductsFragment::class.java)
        tabsAdapter.addTab("travel", "travel", KioskProductsFragment3::class.java)
        tabsAdapter.addTab("hike", "hike", KioskProductsFragment2::class.java)
        tabsAdapter.addTab("gpx", "gpx", RenneRelFragment::class.java)

        // A limit of 10 is above the four pages, so every page stays alive once it has been
        // created.
        pager.offscreenPageLimit = 10

        // Together with the tab listener below, this keeps the pager and the tabs in sync in both
        // directions.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {

                    pager.currentItem = tab.position
                }
            }
        })

        context?.let {
            tablayout.setBackgroundColor(ContextCompat.getColor(it, R.color.sectionLightBlue))
        }

        viewModel.getFilteredCounts().observe(this) { counts -> updateTabSelection(this, counts) }

        pager.adapter = tabsAdapter
    }

    /**
     * The fromPermission flag stops the screen from asking again after a permission result, so a
     * denied request does not loop. If either the fine or the coarse permission is granted, the
     * lookup goes ahead.
     */
    private fun requestLocation(fromPermission: Boolean = false) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {

            if (!fromPermission) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 2)
            }
            return
        }
        // The last location can be null, for example when no fix is cached. onLocationReceived
        // skips that case.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location -> onLocationReceived(this, location) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any granted result, fine or coarse, suffices, and requestCode is not compared.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            requestLocation(true)
        }
    }

    private fun setupBanners() {
        kioskBanners.setOnProductClickListener {
            // Before acting on a banner tap, the fragment checks that it is at least CREATED. It
            // then updates the user component, navigates to the content screen, and saves the
            // product.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                (requireActivity().application as WelriVioApp).updateUserComponent(it)

                findNavController().navigateIfFound(R.id.action_content)
                viewModel.saveProduct(it)
            }
        }

        viewModel.getProducts().observe(this) { banners -> onBannersChanged(this, banners) }

        requestLocation()
    }

    private fun observeDebugMenu() {
        viewModel.getDebugEnabled().observe(this) { enabled -> updateDebugMenuVisibility(this, enabled) }
    }

    /**
     * A minimum fetch interval of 3600 seconds means fetches within an hour of the last one reuse
     * the cached values.
     */
    private fun fetchRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Because the listener is tied to the activity, it is removed when the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(requireActivity()) { task -> applyRemoteConfig(this, task) }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.kiosk_fragment, parent, false)

    /**
     * setupSuggestions must run before the user types, because the search listeners use the
     * suggestion adapter and set that it creates.
     */
    override fun onFirstViewCreated() {
        toolbar.setupMenu(findNavController(), R.menu.products_menu) {
            when (it.itemId) {
                R.id.login -> findNavController().navigateIfFound(R.id.action_account)
                //start debug
                R.id.debug_info -> {
                    Toast.makeText(context, getString(R.string.account_login_debug_mode_enabled), Toast.LENGTH_LONG).show()
                }
                //end debug
                else -> return@setupMenu false
            }
            // Returns true to mark the item as handled. Unknown items return false from the else
            // branch.
            return@setupMenu true
        }

        observeDebugMenu()
        setupSearchView()
        setupTabs()
        setupSuggestions()
        fetchRemoteConfig()
        setupBanners()
    }

    override fun onCreateFinished() {
        getScreenComponent().inject(this)
    }

    companion object {
        private fun onBannersChanged(fragment: KioskFragment, banners: List<BannerDefinition>?) {
            if (banners != null) {
                fragment.kioskBanners.setKioskBanners(banners)
            }
        }

        private fun onLocationReceived(fragment: KioskFragment, location: Location?) {
            if (location != null) {
                fragment.viewModel.loadNearbyProducts(location)
            }
        }

        private fun updateDebugMenuVisibility(fragment: KioskFragment, enabled: Boolean?) {
            if (enabled != null) {
                // Shows or hides the debug menu item as the view model's flag changes. A null
                // value leaves the item as it is.
                fragment.toolbar.menu.findItem(R.id.debug_info).isVisible = enabled
            }
        }

        /**
         * setQuery with submit set to true calls onQueryTextSubmit, which sets submitted and
         * clears the set. The list is then emptied so it closes after a pick.
         */
        private fun onSuggestionSelected(fragment: KioskFragment, parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
            val item = fragment.suggestionAdapter.getItem(position)
            fragment.searchView.setQuery(item, true)
            fragment.suggestions.clear()
            fragment.suggestionAdapter.clear()
            fragment.suggestionAdapter.notifyDataSetChanged()
        }

        private fun onSuggestionsChanged(fragment: KioskFragment, suggestions: List<String>?) {
            // Titles are applied only while the box has focus and no query has been submitted
            // since the last edit. Updates that arrive late after a submit are therefore dropped.
            if (suggestions != null && !fragment.submitted && fragment.searchView.hasFocus()) {
                fragment.suggestionAdapter.clear()
                // The set is cleared on every edit, so this removes duplicates within one query's
                // results. HashSet gives no order, so the displayed order is unspecified.
                fragment.suggestions.addAll(suggestions)
                fragment.suggestionAdapter.addAll(fragment.suggestions.toList())
                fragment.suggestionAdapter.notifyDataSetChanged()
            }
        }

        /**
         * Missing keys count as 0. For example, counts of city 2, travel 5 and hike 5 give the
         * list [2, 5, 5, 0]. The maximum is 5, and indexOf returns the first match, so index 1
         * (travel) is selected. An empty map gives all zeros and selects city. Selecting the tab
         * then moves the pager through onTabSelected.
         */
        private fun updateTabSelection(fragment: KioskFragment, counts: Map<String, Int>?) {
            if (counts != null) {
                val cityCount = counts["city"] ?: 0
                val travelCount = counts["travel"] ?: 0
                val hikeCount = counts["hike"] ?: 0
                val gpxCount = counts["gpx"] ?: 0

                val tabCounts = listOf(cityCount, travelCount, hikeCount, gpxCount)
                val maxCount = tabCounts.maxOrNull()

                // Select the tab holding the most products
                val focusedIndex = tabCounts.indexOf(maxCount ?: 0)
                fragment.tablayout.selectTab(fragment.tablayout.getTabAt(focusedIndex))
            }
        }

        /**
         * Passes the title, message and key to the modal as arguments, then reports the alert as
         * handled to the view model through dismissAlert.
         */
        private fun showModalAlert(fragment: KioskFragment, alert: FreePeriodAlert?) {
            alert?.let {
                val bundle = Bundle()
                bundle.putString("ARGUMENT_TITLE", it.title)
                bundle.putString("ARGUMENT_MESSAGE", it.message)
                bundle.putString("ARGUMENT_KEY", it.key)
                fragment.findNavController().navigateIfFound(R.id.action_modal_alert, bundle)
                fragment.viewModel.dismissAlert()
            }
        }

        /**
         * If the fetch fails, nothing happens. An empty config value is skipped, so only non-empty
         * JSON reaches the view model.
         */
        private fun applyRemoteConfig(fragment: KioskFragment, task: Task<Boolean>) {
            if (task.isSuccessful) {
                val bannersJson = fragment.remoteConfig["kiosk_banners"].asString()
                if (bannersJson.isNotEmpty()) {
                    fragment.viewModel.handleKioskBanners(bannersJson)
                }

                val freePeriodJson = fragment.remoteConfig["free_period"].asString()
                if (freePeriodJson.isNotEmpty()) {
                    fragment.viewModel.handleFreePeriod(freePeriodJson)
                }
            }
        }
    }
}
