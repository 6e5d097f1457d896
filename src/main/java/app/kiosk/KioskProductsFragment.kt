/*
 * Shows products in a sectioned RecyclerView and swaps sections as view model streams emit.
 * onActivityCreated injects dependencies, builds the recently and remaining sections, wires scroll
 * handling, then observes four streams: clear-file results become toasts, products fill the
 * remaining section, freeProducts fill the recently section, and search results replace both with
 * a search section. The showRecentFirst flag records whether the recently section is out of the
 * adapter, so it can be put back in front of remaining. Every section gets the same three item
 * listeners, and each listener first switches the app's user component to the tapped product.
 */
package app.kiosk

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import app.extensions.hideKeyboard
import app.extensions.navigateIfFound
import com.welrivio.core.application.products.ProductSearchResult
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.droid.R
import com.welrivio.droid.ui.WelriVioApp
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kiosk.ProductSectionAdapter2

class KioskProductsFragment : ViewModelFragment<CityProductViewModel>() {

    private lateinit var textNoResult: TextView
    private lateinit var remainingSectionProductSection: ProductSectionAdapter2
    private lateinit var recentlySectionProductSection: ProductSectionAdapter2
    private lateinit var searchSectionProductSection: ProductSectionAdapter2
    /**
     * Tags under which sections are added to and removed from the adapter.
     */
    private val recentlyTitle = "Recently"
    private val remainingTitle = "Remaining"
    private val searchTitle = "SearchResults"
    /**
     * True while the recently section is out of the adapter, which is after initSections and after
     * an empty freeProducts list. The next non-empty list then rebuilds the sections in recently,
     * remaining order. showSearchResults restores recently after a search only when this is false.
     */
    private var showRecentFirst: Boolean = true

    /**
     * Created once per fragment instance, so it outlives each view; onDestroyView detaches it from
     * the RecyclerView.
     */
    private val adapter = SectionedRecyclerViewAdapter()

    /**
     * Acts only once the lifecycle is at least CREATED. It switches the user component to the
     * product, navigates to the content destination, then asks the view model to open the product.
     */
    private val openProductListener: (UserProductDto) -> Unit = { product ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
        ) {
            (requireActivity().application as WelriVioApp).updateUserComponent(product)
            findNavController().navigateIfFound(mmv.mmtravel.R.id.action_content)
            viewModel.openProduct(product)
        }
    }

    /**
     * Same lifecycle gate and component switch as openProductListener, then navigates to the
     * premium subscription destination.
     */
    private val premiumListener: (UserProductDto) -> Unit = { product ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
        ) {
            (requireActivity().application as WelriVioApp).updateUserComponent(product)
            findNavController().navigateIfFound(mmv.mmtravel.R.id.action_kiosk_to_premiumSubscription)
        }
    }

    /**
     * Any exception from the component switch or from building the dialog is caught and shown with
     * the same error toast that a failed clear produces.
     */
    private val clearFilesListener: (UserProductDto) -> Unit = { product ->
        try {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                (requireActivity().application as WelriVioApp).updateUserComponent(product)
                showClearFilesDialog(product)
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                getString(mmv.mmtravel.R.string.clear_product_files_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(mmv.mmtravel.R.layout.kiosk_products_app_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.adapter = adapter
    }

    override fun onDestroyView() {
        // Clearing the adapter before super lets the destroyed RecyclerView drop its registration
        // with the adapter, which the fragment keeps across views.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before any code below touches viewModel.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)

        // initSections must run before the observers, since their callbacks call setItems on the
        // lateinit sections and would throw if those were unset. setupListeners needs the view to
        // exist already.
        initSections()
        setupListeners()
        // showSearchResults writes to this field, so it must be set before a search result is
        // observed.
        view?.let { textNoResult = it.findViewById(mmv.mmtravel.R.id.textNoSearchResult) }

        // Each emitted status shows one toast: true gives the success text, false gives the error
        // text also used by clearFilesListener.
        viewModel.filesClearedStatus.observe(viewLifecycleOwner) { gotDeleted ->
            if (gotDeleted) {
                Toast.makeText(
                    context,
                    getString(mmv.mmtravel.R.string.clear_product_files_success),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    context,
                    getString(mmv.mmtravel.R.string.clear_product_files_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Null results are skipped. A list replaces the remaining section's items, and the whole
        // adapter is redrawn.
        viewModel.products.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                remainingSectionProductSection.setItems(result)
                adapter.notifyDataSetChanged()
            }
        }
        // An empty list passes recentlyTitle to adapter.removeSection. The first non-empty list,
        // and the first after an empty one, runs removeAllSections, then addSection for recently
        // and then remaining. Later lists only refresh the items.
        viewModel.freeProducts.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                if (result.isEmpty()) {
                    adapter.removeSection(recentlyTitle)
                    showRecentFirst = true
                }
                if (result.isNotEmpty() && showRecentFirst) {
                    adapter.removeAllSections()
                    adapter.addSection(recentlyTitle, recentlySectionProductSection)
                    adapter.addSection(remainingTitle, remainingSectionProductSection)
                    showRecentFirst = false
                }
                // Runs for empty lists too, so the recently section is emptied even while it is
                // out of the adapter.
                recentlySectionProductSection.setItems(result)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.searchResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                showSearchResults(result)
            }
        }
    }

    /**
     * Both sections start empty and share the three listeners and the item layout. Only remaining
     * is added and the flag is set, so recently appears once freeProducts emits a non-empty list.
     */
    private fun initSections() {
        recentlySectionProductSection = ProductSectionAdapter2(
            getString(mmv.mmtravel.R.string.welrivio_products_recently_opened), "", emptyList(),
            openProductListener, premiumListener, clearFilesListener, mmv.mmtravel.R.layout.kiosk_products_app_item
        )
        remainingSectionProductSection = ProductSectionAdapter2(
            getString(mmv.mmtravel.R.string.welrivio_products_all_products), "", emptyList(),
            openProductListener, premiumListener, clearFilesListener, mmv.mmtravel.R.layout.kiosk_products_app_item
        )
        adapter.removeAllSections()
        showRecentFirst = true
        adapter.addSection(remainingTitle, remainingSectionProductSection)
    }

    private fun setupListeners() {
        // The button lives in the parent fragment's view. When it is absent, the click and
        // visibility steps are skipped.
        val btnKiosk = parentFragment?.view?.findViewById<View>(R.id.gdpr_button) as Button?
        if (btnKiosk != null) {
            btnKiosk.setOnClickListener {
                findNavController().navigateIfFound(mmv.mmtravel.R.id.action_gdpr)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every scroll state change hides the keyboard and clears focus from the parent's
            // search view.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                this@KioskProductsFragment.hideKeyboard()
                parentFragment?.view
                    ?.findViewById<SearchView>(R.id.searchView)
                    ?.clearFocus()
                // canScrollVertically(-1) is false only at the top, so the button shows there and
                // hides once the list is scrolled down. It updates on the next scroll state
                // change, not on every scrolled pixel.
                if (!rv.canScrollVertically(-1)) {
                    btnKiosk?.visibility = View.VISIBLE
                } else {
                    btnKiosk?.visibility = View.GONE
                }
            }
        })
    }

    private fun showClearFilesDialog(dto: UserProductDto) {
        val builder = AlertDialog.Builder(requireContext())
        // The product title is placed into the message text, and a span over its whole length sets
        // it in black.
        val unclickableMessage = SpannableString(resources.getString(mmv.mmtravel.R.string.clear_product_files_dialog_message, dto.title))
        unclickableMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), mmv.mmtravel.R.color.black)), 0, unclickableMessage.length,
            0
        )
        builder.setMessage(unclickableMessage)
        // One listener serves both buttons. OK asks the view model to clear the files, and the
        // result comes back through filesClearedStatus.
        val dialogClickListener =
            DialogInterface.OnClickListener { dialogInterface, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> viewModel.clearProductFiles(dto)
                }
            }
        builder.setPositiveButton(resources.getString(android.R.string.ok), dialogClickListener)
        builder.setNegativeButton(resources.getString(mmv.mmtravel.R.string.abort), dialogClickListener)
        val alertDialog = builder.create()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(android.R.color.background_light)
        alertDialog.show()
    }

    private fun showSearchResults(result: ProductSearchResult) {

        // A new search section is built on every emission, with the result count in its second
        // text and no items until they are filled below.
        searchSectionProductSection = ProductSectionAdapter2(
            getString(mmv.mmtravel.R.string.welrivio_products_searched), getString(mmv.mmtravel.R.string.kiosk_search_results_size, result.searchResult.size),
            listOf(), openProductListener, premiumListener, clearFilesListener, mmv.mmtravel.R.layout.kiosk_products_app_item
        )

        // While searching, recently and remaining are removed and the search section is added
        // under searchTitle with the results.
        if (result.isSearching) {
            adapter.removeSection(recentlyTitle)
            adapter.removeSection(remainingTitle)
            adapter.addSection(searchTitle, searchSectionProductSection)
            searchSectionProductSection.setItems(result.searchResult)
            adapter.notifyDataSetChanged()
            textNoResult.visibility = View.INVISIBLE
        }
        // An empty search shows the no-result text with the query, overriding the INVISIBLE set
        // just above.
        if (result.isSearching && result.searchResult.isEmpty()) {
            textNoResult.text =
                getString(mmv.mmtravel.R.string.kiosk_no_search_results_text_city, result.query)
            textNoResult.visibility = View.VISIBLE
        }
        // Leaving search rebuilds the normal list. Recently comes back first only when
        // showRecentFirst is false, that is when the last freeProducts list was non-empty;
        // remaining always follows.
        if (!result.isSearching) {
            adapter.removeAllSections()
            if (!showRecentFirst)
                adapter.addSection(recentlyTitle, recentlySectionProductSection)
            adapter.addSection(remainingTitle, remainingSectionProductSection)
            searchSectionProductSection.setItems(listOf())
            adapter.notifyDataSetChanged()
            textNoResult.visibility = View.INVISIBLE
        }
    }
}
