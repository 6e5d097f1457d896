/*
 * Shows the hike product kiosk as a sectioned list. The remaining section is always present, a
 * recent section appears once the view model delivers a non-empty list, and a search section
 * replaces both while a search is active. onActivityCreated injects dependencies, builds the
 * sections and then observes four view model streams. Their callbacks rearrange sections and
 * refresh the whole adapter. isFirstLoad tells the callbacks whether the recent section belongs in
 * the layout.
 */
package app.kiosk2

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

    /**
     * These three strings are only tags for addSection and removeSection; the headers shown to the
     * user come from string resources.
     */
    private val recentlyTitle = "Recently"
    private val remainingTitle = "Remaining"
    private val searchTitle = "SearchResults"
    /**
     * Set to true by setupSections and by an empty recent list, and set to false by the first
     * non-empty recent list; leaving a search re-adds the recent section only when it is false.
     */
    private var isFirstLoad: Boolean = true

    /**
     * One adapter lives as long as the fragment, so setupSections clears its sections each time
     * the view is recreated before adding them again.
     */
    private val adapter = SectionedRecyclerViewAdapter()
    private lateinit var recentlySectionProductSection: ProductSectionAdapter2
    private lateinit var remainingSectionProductSection: ProductSectionAdapter2
    /**
     * Replaced by a new adapter on every search result, so its header always shows that result's
     * count.
     */
    private lateinit var searchSectionProductSection: ProductSectionAdapter2
    /**
     * Bound in onActivityCreated, and only when the view is non-null.
     */
    private lateinit var textNoResult: TextView

    /**
     * Clicks are ignored unless the lifecycle is at least CREATED. The user component is updated
     * first, then navigation runs, then openProduct.
     */
    private val onContentClick = { it: UserProductDto ->
        if (lifecycle
                .currentState
                .isAtLeast(Lifecycle.State.CREATED)
        ) {
            (requireActivity().application as WelriVioApp).updateUserComponent(it)
            findNavController().navigateIfFound(R.id.action_content)
            viewModel.openProduct(it)
        }
    }

    /**
     * Uses the same guard and component update as onContentClick, but navigates to the premium
     * subscription screen and does not call the view model.
     */
    private val onPremiumClick = { it: UserProductDto ->
        if (lifecycle
                .currentState
                .isAtLeast(Lifecycle.State.CREATED)
        ) {
            (requireActivity().application as WelriVioApp).updateUserComponent(it)
            findNavController().navigateIfFound(R.id.action_kiosk_to_premiumSubscription)
        }
    }

    /**
     * Any exception from the guard, the component update or building the dialog is caught and
     * shown as the clear-error toast instead of propagating.
     */
    private val onClearClick = { dto: UserProductDto ->
        try {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                (requireActivity().application as WelriVioApp).updateUserComponent(dto)
                showClearFilesDialog(dto)
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                getString(R.string.clear_product_files_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupViews() {
        // The GDPR button belongs to the parent fragment's view, so it can be null and every use
        // of it is null-safe.
        val gdprButton = parentFragment?.view
            ?.findViewById<Button>(DroidR.id.gdpr_button)

        gdprButton?.setOnClickListener {
            onGdprClick(it)
        }

        val recyclerView: RecyclerView = requireView().findViewById(DroidR.id.recyclerView)
        // Any scroll state change hides the keyboard and clears focus from the parent's search
        // view.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboard()
                parentFragment?.view
                    ?.findViewById<SearchView>(DroidR.id.searchView)?.clearFocus()
                // canScrollVertically(-1) is false only at the top of the list, so the GDPR button
                // is shown there and hidden everywhere else.
                if (!recyclerView.canScrollVertically(-1)) {
                    gdprButton?.visibility = View.VISIBLE
                } else {
                    gdprButton?.visibility = View.GONE
                }
            }
        })
    }

    private fun onGdprClick(view: View) {
        val navController = findNavController()
        navController.navigate(R.id.action_gdpr)
    }

    /**
     * Builds the recent and remaining sections with no items and empty subtitles; both share the
     * click handlers and the item layout.
     */
    private fun setupSections() {
        recentlySectionProductSection = ProductSectionAdapter2(
            getString(R.string.welrivio_products_recently_opened),
            "",
            emptyList(),
            onContentClick,
            onPremiumClick,
            onClearClick,
            R.layout.kiosk_products_hike_item
        )
        remainingSectionProductSection = ProductSectionAdapter2(
            getString(R.string.welrivio_products_all_products),
            "",
            emptyList(),
            onContentClick,
            onPremiumClick,
            onClearClick,
            R.layout.kiosk_products_hike_item
        )
        // Only the remaining section is passed at first; onRecentLoaded adds the recent section
        // once a non-empty list arrives; a recreated view starts afresh the same way.
        adapter.removeAllSections()
        isFirstLoad = true
        adapter.addSection(remainingTitle, remainingSectionProductSection)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.rootView = inflater.inflate(
            R.layout.kiosk_products_app_fragment,
            container,
            false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached here without sections; setupSections fills it later in
        // onActivityCreated.
        val recyclerView: RecyclerView = requireView().findViewById(DroidR.id.recyclerView)
        recyclerView.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Injection runs before super.onActivityCreated and before any viewModel access below.
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)
        // The observer callbacks below read the lateinit section adapters, so the sections must
        // exist before the observers are registered.
        setupSections()
        setupViews()
        view?.let {
            textNoResult = it.findViewById(R.id.textNoSearchResult)
        }
        // The observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered again when the view is recreated.
        viewModel.filesClearedStatus.observe(viewLifecycleOwner, ::onClearFilesResult)
        viewModel.products.observe(viewLifecycleOwner, ::onRemainingLoaded)
        viewModel.freeProducts.observe(viewLifecycleOwner, ::onRecentLoaded)
        viewModel.searchResult.observe(viewLifecycleOwner, ::onSearchResult)
    }

    /**
     * A true result shows the success toast and a false one the error toast.
     */
    private fun onClearFilesResult(gotDeleted: Boolean) {
        if (gotDeleted) {
            Toast.makeText(context, getString(R.string.clear_product_files_success), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, getString(R.string.clear_product_files_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Null lists are ignored; otherwise the remaining section's items are replaced and the whole
     * adapter is refreshed.
     */
    private fun onRemainingLoaded(list: List<UserProductDto>?) {
        list?.run {
            remainingSectionProductSection.setItems(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun onRecentLoaded(list: List<UserProductDto>?) {
        list?.run {
            // With an empty list, removeSection is called with the recent title.
            if (list.isEmpty()) {
                adapter.removeSection(recentlyTitle)
                isFirstLoad = true
            }
            // On the first non-empty list, and the first after an empty one, removeAllSections
            // runs, then the recent section is passed ahead of the remaining one.
            if (list.isNotEmpty() && isFirstLoad) {
                with(adapter) {
                    removeAllSections()
                    addSection(recentlyTitle, recentlySectionProductSection)
                    addSection(remainingTitle, remainingSectionProductSection)
                }
                isFirstLoad = false
            }
            // Items are set even for an empty list, so the recent adapter is emptied after its
            // section is removed.
            recentlySectionProductSection.setItems(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun onSearchResult(result: ProductSearchResult?) {
        result?.run {
            showSearchResult(result)
        }
    }

    private fun showSearchResult(result: ProductSearchResult) {
        // Builds a new search section for each result, with the result count formatted into its
        // subtitle.
        searchSectionProductSection = ProductSectionAdapter2(
            getString(R.string.welrivio_products_searched),
            getString(
                R.string.kiosk_search_results_size,
                result.searchResult.size
            ),
            emptyList(),
            onContentClick,
            onPremiumClick,
            onClearClick,
            R.layout.kiosk_products_hike_item
        )
        // While searching, the recent and remaining sections are passed to removeSection, and only
        // the search section is passed to addSection.
        if (result.isSearching) {
            with(adapter) {
                removeSection(recentlyTitle)
                removeSection(remainingTitle)
                addSection(searchTitle, searchSectionProductSection)
                searchSectionProductSection.setItems(result.searchResult)
                notifyDataSetChanged()
            }
            // The no-results text is hidden here and shown again just below if the search found
            // nothing.
            textNoResult.visibility = View.INVISIBLE
        }
        // For example, a search for "lake" with zero matches leaves the search section empty and
        // fills textNoResult with the no-results text containing "lake".
        if (result.isSearching && (result.searchResult.size == 0)) {
            textNoResult.text = getString(
                R.string.kiosk_no_search_results_text_hike,
                result.query
            )
            textNoResult.visibility = View.VISIBLE
        }
        // Leaving a search restores the normal layout: the recent section is added only when
        // isFirstLoad is false, followed by the remaining section.
        if (!result.isSearching) {
            with(adapter) {
                removeAllSections()
                if (!isFirstLoad) {
                    addSection(recentlyTitle, recentlySectionProductSection)
                }
                addSection(remainingTitle, remainingSectionProductSection)
            }
            // The freshly built search section is not added back, and its items are emptied.
            searchSectionProductSection.setItems(emptyList())
            adapter.notifyDataSetChanged()
            textNoResult.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds an OK/abort confirmation whose message, which includes the product title, is coloured
     * black across its full length. Both buttons share one listener that dispatches on the button
     * id.
     */
    private fun showClearFilesDialog(dto: UserProductDto) {
        val builder = AlertDialog.Builder(
            this.requireContext()
        )
        val message = SpannableString(
            getString(
                R.string.clear_product_files_dialog_message,
                dto.title
            )
        )
        message.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            ), 0, message.length, 0
        )
        builder.setMessage(message)
        val listener =
            DialogInterface.OnClickListener { di, button ->
                onClearFilesChoice(
                    dto, di, button
                )
            }
        builder.setPositiveButton(
            getString(android.R.string.ok),
            listener
        )
        builder.setNegativeButton(
            getString(R.string.abort),
            listener
        )
        val dialog = builder.create()
        // The window background is set after create(), when the window exists, and before show().
        dialog.window?.setBackgroundDrawableResource(
            android.R.color.background_light
        )
        dialog.show()
    }

    /**
     * The positive button asks the view model to clear the product's files, and the outcome
     * returns through filesClearedStatus as a toast. The negative button dismisses the dialog, and
     * any other button id is ignored.
     */
    private fun onClearFilesChoice(
        userProductDto: UserProductDto,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.clearProductFiles(userProductDto)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialogInterface.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the RecyclerView before
        // super.onDestroyView to release the destroyed view.
        view?.findViewById<RecyclerView>(DroidR.id.recyclerView)?.adapter = null
        super.onDestroyView()
    }
}
