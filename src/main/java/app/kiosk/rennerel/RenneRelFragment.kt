/*
 * Shows products in a remaining section, preceded by a recently opened section when that list is
 * non-empty, and swaps both for a search results section while a search is active. Three LiveData
 * streams from the view model drive all changes, and each handler replaces section items and then
 * redraws the whole adapter. recentSectionPending lets both the recent-list and search handlers
 * rebuild the section order without showing an empty recent section.
 */
package app.kiosk.rennerel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFragment
import app.extensions.NetworkUtils
import app.extensions.getScreenComponent
import app.extensions.hideKeyboard
import app.extensions.navigateIfFound
import app.mapview.MapArguments
import app.mapview.MapFragment
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.R as DroidR
import com.welrivio.droid.ui.WelriVioApp
import mmv.mmtravel.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class RenneRelFragment : ViewModelFragment<RenneRelViewModel>() {

    /**
     * These strings are only the tags under which sections are added to and removed from the
     * adapter; the visible headings come from string resources.
     */
    private val recentlyTitle = "Recently"
    private val remainingTitle = "Remaining"
    private val searchTitle = "SearchResults"

    private lateinit var recentlySection: GpxProductSection
    private lateinit var remainingSection: GpxProductSection
    private lateinit var searchSection: GpxProductSection
    private lateinit var noResultText: TextView

    // Stays true until the recently opened section has been added for the first time
    private var recentSectionPending = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before the base class setup and before any observer below is registered.
        getScreenComponent().inject(this)

        super.onActivityCreated(savedInstanceState)

        // Sections must exist before the observers below are registered, because their callbacks
        // write into these lateinit fields.
        setupSections()

        setupListeners()

        view?.let { noResultText = it.findViewById(R.id.textNoSearchResult) }

        viewModel.remainingLive.observe(viewLifecycleOwner) { list -> onRemainingProductsChanged(list) }
        viewModel.recentLive.observe(viewLifecycleOwner) { list -> onRecentProductsChanged(list) }
        viewModel.searchLive.observe(viewLifecycleOwner) { result -> onSearchResultChanged(result) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.kiosk_products_gpx_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sectionAdapter is created with the fragment and outlives each view, so it is attached to
        // every new RecyclerView here and detached in onDestroyView.
        view.findViewById<RecyclerView>(DroidR.id.recyclerView).adapter = sectionAdapter
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(DroidR.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    private fun setupListeners() {
        // The GDPR button and search view belong to the parent fragment's layout, so both lookups
        // go through parentFragment and are skipped when it or its view is absent.
        val gdprButton = parentFragment?.view?.findViewById<Button>(DroidR.id.gdpr_button)
        gdprButton?.setOnClickListener { view -> onGdprClick(view) }

        requireView().findViewById<RecyclerView>(DroidR.id.recyclerView).addOnScrollListener(
            object: RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    hideKeyboard()

                    parentFragment?.view?.findViewById<SearchView>(DroidR.id.searchView)?.clearFocus()

                    gdprButton?.apply {
                        // canScrollVertically(-1) is false only when the list is at its top, so
                        // the GDPR button shows there and hides once the user scrolls down.
                        visibility = if (!recyclerView.canScrollVertically(-1)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            })
    }

    private fun onGdprClick(view: View) {
        findNavController().navigateIfFound(R.id.action_gdpr)
    }

    private fun setupSections() {
        val recentlyLabel = getString(R.string.welrivio_products_recently_opened)
        recentlySection = GpxProductSection(recentlyLabel, "", emptyList(), productClickListener, R.layout.kiosk_products_gpx_item)

        val remainingLabel = getString(R.string.welrivio_products_gps_products)
        remainingSection = GpxProductSection(remainingLabel, "", emptyList(), productClickListener, R.layout.kiosk_products_gpx_item)

        // Starts from an adapter holding only the remaining section; the recent section is added
        // later by onRecentProductsChanged once a non-empty list arrives.
        sectionAdapter.removeAllSections()
        recentSectionPending = true
        sectionAdapter.addSection(remainingTitle, remainingSection)
    }

    private fun onRemainingProductsChanged(list: List<UserProductDto>?) {
        // A null list is ignored; otherwise the items are replaced and the whole adapter redrawn.
        if (list != null) {
            remainingSection.setItems(list)
            sectionAdapter.notifyDataSetChanged()
        }
    }

    private fun onRecentProductsChanged(list: List<UserProductDto>?) {
        if (list != null) {
            // Removing the section sets recentSectionPending again, so a later non-empty list
            // adds it back here.
            if (list.isEmpty()) {
                sectionAdapter.removeSection(recentlyTitle)
                recentSectionPending = true
            }
            // On the first non-empty list, all sections are cleared and re-added so the recent
            // section comes before the remaining one; later non-empty lists only replace its
            // items.
            if (list.isNotEmpty() && recentSectionPending) {
                sectionAdapter.removeAllSections()
                sectionAdapter.addSection(recentlyTitle, recentlySection)
                sectionAdapter.addSection(remainingTitle, remainingSection)
                recentSectionPending = false
            }
            recentlySection.setItems(list)
            sectionAdapter.notifyDataSetChanged()
        }
    }

    private fun onSearchResultChanged(result: ProductSearchResult?) {
        if (result != null) showSearchResult(result)
    }

    private fun showSearchResult(result: ProductSearchResult) {
        val searchesLabel = getString(R.string.welrivio_products_searched)
        // The subtitle carries the hit count, so a result with 3 items formats
        // kiosk_search_results_size with 3.
        val searchedHits = getString(R.string.kiosk_search_results_size, result.searchResult.size)
        searchSection = GpxProductSection(searchesLabel, searchedHits, emptyList(), productClickListener, R.layout.kiosk_products_gpx_item)

        // While searching, the recent and remaining sections are hidden and only the search
        // section is shown, with the no-result text hidden until the check below.
        if (result.isSearching) {
            sectionAdapter.removeSection(recentlyTitle)
            sectionAdapter.removeSection(remainingTitle)
            sectionAdapter.addSection(searchTitle, searchSection)
            searchSection.setItems(result.searchResult)
            sectionAdapter.notifyDataSetChanged()
            noResultText.visibility = View.INVISIBLE
        }

        // An active search with no hits puts the query into the no-result message, so query "abc"
        // is formatted into kiosk_no_search_results_text_gpx.
        if (result.isSearching && result.searchResult.isEmpty()) {
            noResultText.text = getString(R.string.kiosk_no_search_results_text_gpx, result.query)
            noResultText.visibility = View.VISIBLE
        }

        // When searching stops, the normal layout is rebuilt: the recent section only if it is not
        // pending, then the remaining section, and the search items are cleared.
        if (!result.isSearching) {
            sectionAdapter.removeAllSections()
            if (!recentSectionPending) {
                sectionAdapter.addSection(recentlyTitle, recentlySection)
            }
            sectionAdapter.addSection(remainingTitle, remainingSection)
            searchSection.setItems(emptyList())
            sectionAdapter.notifyDataSetChanged()
            noResultText.visibility = View.INVISIBLE
        }
    }

    private val sectionAdapter: SectionedRecyclerViewAdapter = SectionedRecyclerViewAdapter()
    private val productClickListener: (UserProductDto) -> Unit = { product: UserProductDto ->
        if (!this@RenneRelFragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            null
        } else {
            context?.let { context ->
                if (!NetworkUtils.isOnline(context))
                    Toast.makeText(context, getString(R.string.no_internet_connection_message), Toast.LENGTH_SHORT).show()
                else {
                    (requireActivity().application as WelriVioApp).updateUserComponent(product)
                    val info = MapArguments()

                    info.primaryId = MapArguments.kindUnset
                    info.loaded = false
                    info.offline = true
                    info.visible = false
                    val args = MapFragment.createArguments(info).apply { putString("fragmentType", "map") }
                    findNavController().navigateIfFound(R.id.action_gpx_map, args)
                    viewModel.updateLastOpened(product)
                }
            }
        }
    }
}
