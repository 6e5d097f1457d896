/*
 * Shows the user's products in a sectioned RecyclerView: a recently opened section, a section with
 * all products, and a search section that replaces both while a search runs. Four view-model
 * LiveData streams drive the screen. products fills the remaining section, and freeProducts fills
 * the recent section and decides whether it is shown. searchResult swaps the sections, and
 * filesClearedStatus shows a toast. The initialSectionsPending flag is shared between the
 * recent-section and search handlers and decides whether the recent section is present.
 * setupSections must run before the observers are attached because the update methods use the
 * lateinit sections.
 */
package app.kiosk3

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
import com.welrivio.droid.R as DroidR
import com.welrivio.droid.ui.WelriVioApp
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import kiosk.ProductSectionAdapter2
import mmv.mmtravel.R

class KioskProductsFragment : ViewModelFragment<KioskProductsViewModel>() {

    private lateinit var textNoResult: TextView
    /**
     * These titles are only keys the section adapter uses to add and remove sections; the visible
     * headings come from string resources.
     */
    private val recentlyTitle = "Recently"
    private val searchTitle = "SearchResults"
    private val remainingTitle = "Remaining"

    private val sectionAdapter = SectionedRecyclerViewAdapter()

    private lateinit var recentlySection : ProductSectionAdapter2
    private lateinit var remainingSection : ProductSectionAdapter2
    private lateinit var searchSection : ProductSectionAdapter2

    /**
     * Each item action first checks that the lifecycle is at least CREATED before it touches
     * requireActivity or the nav controller. It updates the app's user component with the product
     * before navigating.
     */
    private val openProductAction = { product: UserProductDto ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            (requireActivity().application as WelriVioApp).updateUserComponent(product)
            findNavController().navigateIfFound(R.id.action_content)
            viewModel.openProduct(product)
        }
    }

    private val premiumProductAction = { product: UserProductDto ->
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            (requireActivity().application as WelriVioApp).updateUserComponent(product)
            findNavController().navigateIfFound(R.id.action_kiosk_to_premiumSubscription)
        }
    }

    /**
     * Unlike the other two actions, this one catches any exception from updating the component or
     * building the dialog and shows the clear-error toast instead.
     */
    private val clearProductAction = { dto: UserProductDto ->
        try {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                (requireActivity().application as WelriVioApp).updateUserComponent(dto)
                showClearDialog(dto)
            }
        } catch (e: Exception) {
            Toast.makeText(context, getString(R.string.clear_product_files_error), Toast.LENGTH_SHORT).show()
        }
    }

    // True while the recently opened section is waiting for a non-empty list
    private var initialSectionsPending = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.kiosk_products_app_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached here and detached in onDestroyView, while the same
        // sectionAdapter instance lives as long as the fragment.
        view.findViewById<RecyclerView>(DroidR.id.recyclerView).adapter = sectionAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before super and before setupSections; the observers below rely on both
        // the sections and textNoResult being set first.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)
        setupSections()
        setupViews()

        view?.apply { textNoResult = this.findViewById(R.id.textNoSearchResult)}

        viewModel.filesClearedStatus.observe(viewLifecycleOwner) { showClearResult(it) }
        viewModel.products.observe(viewLifecycleOwner) { updateRemainingSection(it) }
        viewModel.freeProducts.observe(viewLifecycleOwner) { updateRecentSection(it) }
        viewModel.searchResult.observe(viewLifecycleOwner) { onSearchResult(it)}
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(DroidR.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }

    private fun setupViews() {
        // The button belongs to the parent fragment's view; if it is not found, both the click
        // handler and the visibility toggle below are skipped.
        val gdprButton = parentFragment?.view?.findViewById<Button>(DroidR.id.gdpr_button)
        gdprButton?.setOnClickListener {
            findNavController().navigate(R.id.action_gdpr)
        }
        requireView().findViewById<RecyclerView>(DroidR.id.recyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change hides the keyboard and takes focus from the parent's
                // search view.
                this@KioskProductsFragment.hideKeyboard()
                val searchView = parentFragment?.view?.findViewById<SearchView>(DroidR.id.searchView)
                searchView?.clearFocus()
                // The GDPR button is only shown while the list is scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    gdprButton?.visibility = View.VISIBLE
                } else {
                    gdprButton?.visibility = View.GONE
                }
            }
        })
    }

    private fun setupSections() {
        val recentlyText = getString(R.string.welrivio_products_recently_opened)
        recentlySection = ProductSectionAdapter2(recentlyText, "", listOf(), openProductAction, premiumProductAction, clearProductAction, R.layout.kiosk_products_app_item)

        val productsText = getString(R.string.welrivio_products_all_products)
        remainingSection = ProductSectionAdapter2(productsText, "", listOf(), openProductAction, premiumProductAction, clearProductAction, R.layout.kiosk_products_app_item)

        // At first only the remaining section is added; the recent section joins once freeProducts
        // delivers a non-empty list.
        sectionAdapter.removeAllSections()
        initialSectionsPending = true
        sectionAdapter.addSection(remainingTitle, remainingSection)
    }

    private fun showClearResult(gotDeleted: Boolean) {
        if (gotDeleted) {
            Toast.makeText(context, getString(R.string.clear_product_files_success), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, getString(R.string.clear_product_files_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateRemainingSection(data: List<UserProductDto>?) {
        if (data != null) {
            remainingSection.setItems(data)
            sectionAdapter.notifyDataSetChanged()
        }
    }

    private fun updateRecentSection(data: List<UserProductDto>?) {
        if (data != null) {
            // An empty list sets initialSectionsPending again; the next non-empty list clears it.
            if (data.isEmpty()) {
                sectionAdapter.removeSection(recentlyTitle)
                initialSectionsPending = true
            }
            val needAddSection = data.isNotEmpty() && initialSectionsPending
            if (needAddSection) {
                // Removing everything and adding the sections back keeps recent above remaining.
                sectionAdapter.removeAllSections()

                sectionAdapter.addSection(recentlyTitle, recentlySection)
                sectionAdapter.addSection(remainingTitle, remainingSection)

                initialSectionsPending = false
            }
            recentlySection.setItems(data)
            sectionAdapter.notifyDataSetChanged()
        }
    }

    private fun onSearchResult(searchResult: ProductSearchResult?) {
        if (searchResult != null) {
            showSearchResult(searchResult)
        }
    }

    private fun showSearchResult(searchResult: ProductSearchResult) {
        val title: String = getString(R.string.welrivio_products_searched)
        val text: String = getString(R.string.kiosk_search_results_size, searchResult.searchResult.size)

        // A new search section is built for every result, and its header text holds the result
        // count.
        searchSection = ProductSectionAdapter2(title, text, listOf(), openProductAction, premiumProductAction, clearProductAction, R.layout.kiosk_products_app_item)

        // While searching, the recent and remaining sections are taken out and only the search
        // section is shown.
        if (searchResult.isSearching) {
            sectionAdapter.removeSection(recentlyTitle)
            sectionAdapter.removeSection(remainingTitle)
            sectionAdapter.addSection(searchTitle, searchSection)
            searchSection.setItems(searchResult.searchResult)
            sectionAdapter.notifyDataSetChanged()
            textNoResult.visibility = View.INVISIBLE
        }

        // For an empty result, the no-result text shows the query and overrides the INVISIBLE set
        // just above.
        if (searchResult.isSearching && searchResult.searchResult.size == 0) {
            textNoResult.text = getString(R.string.kiosk_no_search_results_text_travel, searchResult.query)
            textNoResult.visibility = View.VISIBLE
        }

        // When the search ends, the default layout is rebuilt, and the recent section is included
        // only if the flag has been cleared.
        if (!searchResult.isSearching) {
            sectionAdapter.removeAllSections()

            // The recently section is restored only if it is not waiting for a non-empty list.
            if (!initialSectionsPending) {
                sectionAdapter.addSection(recentlyTitle, recentlySection)
            }

            sectionAdapter.addSection(remainingTitle, remainingSection)
            searchSection.setItems(listOf())
            sectionAdapter.notifyDataSetChanged()
            textNoResult.visibility = View.INVISIBLE
        }
    }

    private fun showClearDialog(productDto: UserProductDto) {
        val alert = AlertDialog.Builder(requireContext())
        val title = SpannableString(resources.getString(R.string.clear_product_files_dialog_message, productDto.title))
        // Colours the whole message black, from 0 to its full length.
        title.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black)), 0, title.length, 0)
        alert.setMessage(title)

        // One listener serves both buttons, and onClearDialogButton tells them apart by the button
        // constant.
        val dialogClickListener = DialogInterface.OnClickListener { dialogInterface, button -> onClearDialogButton(productDto, dialogInterface, button) }
        alert.setPositiveButton(resources.getString(android.R.string.ok), dialogClickListener)
        alert.setNegativeButton(resources.getString(R.string.abort), dialogClickListener)
        val dialog = alert.create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.background_light)

        dialog.show()
    }

    /**
     * Only the positive button starts clearing; the success or error toast comes from
     * showClearResult via filesCleared.
     */
    private fun onClearDialogButton(productDto: UserProductDto, dialogInterface: DialogInterface, button: Int) {
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.dismiss()
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            viewModel.clearProductFiles(productDto)
        }
    }
}
