/*
 * Search screen that runs in one of two modes, fixed in onCreate by whether its arguments carry a
 * serializable search type: a tabbed mode with POI, tour and ebook tabs, each paging a
 * SearchResultFragment, or a single-category mode that puts one SearchResultFragment in a
 * container. onCreate chooses the mode, clears the previous search and, in tabbed mode only,
 * observes result counts to relabel the tabs. onFirstViewCreated builds the chosen layout, then
 * observes download progress and content readiness, and readiness reveals the SearchView. Typed
 * text goes to the view model, and selections come back through onSearchItemSelected, which
 * publishes the result and navigates onward.
 */
package com.welrivio.droid.ui.search

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.droid.ui.views.DownloadWidget
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import app.extensions.hideKeyboard
import app.extensions.navigateIfFound
import app.mapview.MapArguments
import app.mapview.MapFragment
import mmv.mmtravel.R
import search.SearchResultFragment
import search.SearchScreenViewModel
import search.SearchType

class SearchFragment : ViewModelFragment<SearchScreenViewModel>(R.layout.search_fragment), SearchResultFragment.OnInteractionListener {

  private lateinit var tabsAdapter: TabPagerAdapter
  private var downloadWidget: DownloadWidget? = null
  /**
   * Set in onCreate before any view exists and read later by onFirstViewCreated and
   * onSearchItemSelected, so both steps depend on the mode picked there.
   */
  private var isTabbed = true

  /**
   * Each of these properties looks its view up again on every read through requireView(), so
   * reading one before the view is created or after it is destroyed throws IllegalStateException.
   */
  private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
  private val toolbar_title get() = requireView().findViewById<TextView>(R.id.toolbar_title)
  private val toolbar_subtitle get() = requireView().findViewById<TextView>(R.id.toolbar_subtitle)
  private val tablayout get() = requireView().findViewById<TabLayout>(R.id.tablayout)
  private val pager get() = requireView().findViewById<ViewPager>(R.id.pager)
  private val container get() = requireView().findViewById<FrameLayout>(R.id.container)
  private val searchView get() = requireView().findViewById<SearchView>(R.id.searchView)
  private val navController get() = findNavController()

  companion object {
    // These positions must match the order in which setupTabs adds the tabs and the adapter pages:
    // POI, then tour, then ebook.
    val POI_TAB_INDEX = 0
    val TOUR_TAB_INDEX = 1
    val EBOOK_TAB_INDEX = 2

    val SEARCH_TYPE_KEY = "SEARCH_TYPE"

    @JvmStatic
    private fun onDownloadProgress(fragment: SearchFragment, progress: LoadingProgress?) {
      // A null progress value is ignored. The widget the factory returns is stored, so the next
      // update passes the current widget back to the factory.
      progress ?: return
      fragment.downloadWidget = DownloadWidget.FACTORY.create(
        fragment.rootView,
        fragment.downloadWidget,
        progress,
        R.string.download_prepare_map
      )
    }

    @JvmStatic
    private fun onSearchAvailableChanged(fragment: SearchFragment, available: Boolean?) {
      available ?: return
      // Only true shows the search view; false or null leave it unchanged, so once shown it stays
      // visible.
      if (available) {
        fragment.enableSearchView()
      }
    }

    @JvmStatic
    private fun onPoiCountChanged(fragment: SearchFragment, count: Int?) {
      // The label is the title, a newline and the count, for example "title\n12", in the same
      // format setupTabs uses for its starting "\n0". If getTabAt finds no tab at that index, the
      // update is dropped.
      fragment.tablayout.getTabAt(POI_TAB_INDEX)?.text = SpannableString("${fragment.getString(R.string.title_poi_map)}\n$count")
    }

    @JvmStatic
    private fun onTourCountChanged(fragment: SearchFragment, count: Int?) {
      fragment.tablayout.getTabAt(TOUR_TAB_INDEX)?.text = SpannableString("${fragment.getString(R.string.title_tours_map)}\n$count")
    }

    @JvmStatic
    private fun onEbookCountChanged(fragment: SearchFragment, count: Int?) {
      fragment.tablayout.getTabAt(EBOOK_TAB_INDEX)?.text = SpannableString("${fragment.getString(R.string.ebook)}\n$count")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    getContentComponent().inject(this)

    // With no arguments, or no SEARCH_TYPE entry in them, the screen is tabbed; any SEARCH_TYPE
    // value gives the single-category mode.
    if (arguments == null || requireArguments().getSerializable(SEARCH_TYPE_KEY) == null) {
      isTabbed = true
    } else {
      isTabbed = false
    }

    // Runs before the count observers register, so the counts they receive belong to a search
    // cleared for this screen.
    viewModel.clearSearch()

    // Counts only label tabs, and single mode hides the tab layout, so nothing is observed there.
    if (isTabbed) {
      viewModel.poiCount.observe(this) { onPoiCountChanged(this, it) }
      viewModel.tourCount.observe(this) { onTourCountChanged(this, it) }
      viewModel.ebookCount.observe(this) { onEbookCountChanged(this, it) }
    }
  }

  override fun onFirstViewCreated() {
    toolbar.setupWithNavController(navController)

    // Setup toolbar and tab layout
    if (isTabbed) {
      setupTabs()
    } else {
      // The cast depends on onCreate having found a non-null SEARCH_TYPE, which is the only way
      // isTabbed becomes false.
      setupSingleSearch(requireArguments().getSerializable(SEARCH_TYPE_KEY) as SearchType)
    }

    // Registered once the view exists, because both handlers touch views through requireView().
    viewModel.loadingProgress.observe(this) { onDownloadProgress(this, it) }
    viewModel.getContentReady().observe(this) { onSearchAvailableChanged(this, it) }
  }

  /**
   * Reached when a child result fragment reports a picked item. The keyboard is hidden first so it
   * does not stay open over the next screen.
   */
  override fun onSearchItemSelected(uniqueId: String, searchType: SearchType) {
    hideKeyboard()

    // The pick is published before any navigation, so it is recorded in every branch, including
    // the navigateUp branches that pass no arguments.
    viewModel.publishSearchResult(uniqueId, searchType)

    when (searchType) {
      SearchType.POI -> {
        val arguments: Bundle = MapFragment.createArguments(
          MapArguments(MapArguments.KIND_UNSET, MapArguments.KIND_NONE, uniqueId)
        )

        if (isTabbed) {
          // The extra "fragmentType" entry is added only when navigating forward from the tabbed
          // screen.
          arguments.putString("fragmentType", "map")
          navController.navigateIfFound(R.id.action_search_to_map_pois, arguments)
        } else {
          navController.navigateUp()
        }
      }

      SearchType.TOUR -> {
        val arguments = MapFragment.createArguments(
          MapArguments(MapArguments.KIND_ENTITY, MapArguments.KIND_NONE, uniqueId, null)
        )

        if (isTabbed) {
          arguments.putString("fragmentType", "map")
          navController.navigateIfFound(R.id.action_search_to_map_tours, arguments)
        } else {
          navController.navigateUp()
        }
      }

      SearchType.EBOOK -> {

        if (isTabbed) {
          // A subscriber goes to the ebook screen and anyone else to the premium subscription
          // screen; neither action receives arguments.
          if (viewModel.isSubscribed()) {
            navController.navigateIfFound(R.id.action_search_to_ebook)
          } else {
            navController.navigateIfFound(R.id.action_search_to_premiumSubscription)
          }
        } else {
          navController.navigateUp()
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }


  // Transform the view into a general search screen (one category, non tabbed search)
  private fun setupSingleSearch(searchType: SearchType) {
    // Change UI Design
    toolbar_subtitle.visibility = View.VISIBLE
    // The single mode shows a subtitle with the user's product title, which the tabbed mode leaves
    // as the layout sets it.
    toolbar_subtitle.text = viewModel.getUserProduct().title

    when (searchType) {
      SearchType.POI -> {
        setSearchHint(getString(R.string.map_search_hint))
        toolbar_title.text = getString(R.string.title_poi_map)
      }
      SearchType.TOUR -> {
        setSearchHint(getString(R.string.tours_search_hint))
        toolbar_title.text = getString(R.string.title_tours_map)
      }
      SearchType.EBOOK -> {
        setSearchHint(getString(R.string.ebook_search_hint))
        toolbar_title.text = getString(R.string.ebook)
      }
    }

    // Change UI Design
    tablayout.visibility = View.GONE
    // The pager is hidden and the container shown, because the single result fragment is placed in
    // the container.
    pager.visibility = View.GONE
    container.visibility = View.VISIBLE

    // Show child fragment
    val ft = childFragmentManager.beginTransaction()
    // Select the type of the search
    val fragment = SearchResultFragment()
    val arguments = Bundle()
    arguments.putSerializable(SearchResultFragment.getSearchTypeKey(), searchType)
    fragment.arguments = arguments

    // replace swaps out any fragment already in the container instead of stacking another on top
    // of it.
    ft.replace(R.id.container, fragment)
    ft.commit()
  }

  private fun setupTabs() {

    toolbar_title.text = getString(R.string.search)

    tablayout.visibility = View.VISIBLE
    pager.visibility = View.VISIBLE
    container.visibility = View.GONE

    // Starting labels show a count of 0 until the count observers set in onCreate deliver real
    // values.
    tablayout.addTab(tablayout.newTab().setText(SpannableString("${getString(R.string.title_poi_map)}\n0")))
    tablayout.addTab(tablayout.newTab().setText(SpannableString("${getString(R.string.title_tours_map)}\n0")))
    tablayout.addTab(tablayout.newTab().setText(SpannableString("${getString(R.string.ebook)}\n0")))


    // The child fragment manager is used because the pages are SearchResultFragments nested in
    // this fragment.
    tabsAdapter = TabPagerAdapter(childFragmentManager, requireContext())

    val poiArguments = Bundle()
    poiArguments.putSerializable(SearchResultFragment.getSearchTypeKey(), SearchType.POI)
    tabsAdapter.addTab("map", "map", SearchResultFragment::class.java, poiArguments)

    val tourArguments = Bundle()
    tourArguments.putSerializable(SearchResultFragment.getSearchTypeKey(), SearchType.TOUR)
    tabsAdapter.addTab("tours", "tours", SearchResultFragment::class.java, tourArguments)

    val ebookArguments = Bundle()
    ebookArguments.putSerializable(SearchResultFragment.getSearchTypeKey(), SearchType.EBOOK)
    tabsAdapter.addTab("ebook", "ebook", SearchResultFragment::class.java, ebookArguments)

    // The two listeners keep the tabs and the pager in step: swiping selects the matching tab, and
    // selecting a tab moves the pager and switches the search hint to that category.
    pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tablayout))
    tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

      override fun onTabReselected(tab: TabLayout.Tab?) {
        //do nothing.
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        //do nothing.
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {

        if (tab != null) {

          pager.currentItem = tab.position

          when (tab.position) {
            POI_TAB_INDEX -> {
              this@SearchFragment.setSearchHint(getString(R.string.map_search_hint))
            }

            TOUR_TAB_INDEX -> {
              this@SearchFragment.setSearchHint(getString(R.string.tours_search_hint))
            }

            EBOOK_TAB_INDEX -> {
              this@SearchFragment.setSearchHint(getString(R.string.ebook_search_hint))
            }

          }
        }
      }

    })
    // The adapter is attached only after the tabs and both listeners are in place.
    pager.adapter = tabsAdapter
  }

  private fun enableSearchView() {
    searchView.visibility = View.VISIBLE
    // Both a submitted query and each change in the text go to onSearchTermChanged. Returning
    // false leaves the SearchView's own handling in place.
    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String): Boolean {

        viewModel.onSearchTermChanged(query)
        return false
      }

      override fun onQueryTextChange(newText: String): Boolean {

        viewModel.onSearchTermChanged(newText)
        return false
      }
    })
  }

  /**
   * Used by the tab listener and by the single-mode setup; it changes only the hint and not the
   * current query.
   */
  fun setSearchHint(searchHint: String) {
    searchView.queryHint = searchHint
  }
}
