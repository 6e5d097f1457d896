/*
 * Shows the result list for one SearchType, which it reads from its arguments. SearchViewModel
 * supplies the results, and a "no results" message is shown in place of the list when needed. On
 * attach it looks for a listener in its parent fragment or in the hosting context. onViewCreated
 * sets the type and creates the adapter before onActivityCreated starts observing, so the lateinit
 * adapter is ready when the first result arrives. A click on an item sends the item's uniqueId and
 * the type to the listener.
 */
package search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFragment
import app.extensions.getContentComponent
import com.welrivio.core.application.search.SearchResult
import mmv.mmtravel.R

class SearchResultFragment: ViewModelFragment<SearchViewModel>(R.layout.search_result_fragment) {
    companion object {
        /**
         * Callers must put a Serializable SearchType under this key, or the cast in onViewCreated
         * fails.
         */
        private val searchTypeKey = "SEARCH_TYPE"

        fun getSearchTypeKey(): String {
            return searchTypeKey
        }
    }

    interface OnInteractionListener {
        fun onSearchItemSelected(uniqueId: String, searchType: SearchType)
    }

    private var listener: OnInteractionListener? = null

    private lateinit var adapter: SearchResultAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // If there is no parent fragment, the host context must implement the listener or attach
        // throws. If the parent fragment does not implement it, listener stays null and clicks do
        // nothing.
        when (parent) {
            null -> {
                if (context is OnInteractionListener) {
                    listener = context
                } else {
                    throw RuntimeException("$context must implement OnInteractionListener")
                }
            }
            is OnInteractionListener -> {
                listener = parent
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.searchResults.observe(viewLifecycleOwner) { onSearchResult(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments == null) {
            throw  Exception("arguments missing")
        }

        arguments?.let {
            // setSearchType keeps the first type it receives, so later calls on the same ViewModel
            // change nothing.
            viewModel.setSearchType(it.getSerializable(getSearchTypeKey()) as SearchType)
        }

        // The !! depends on setSearchType having run just above. Clicks are ignored unless the
        // fragment is at least STARTED.
        adapter =  SearchResultAdapter(items = listOf(),searchType = viewModel.getSearchType()!!, itemClick = { searchResultItem ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                viewModel.getSearchType()?.let {
                    listener?.onSearchItemSelected(searchResultItem.uniqueId, it)
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onSearchResult(result: SearchResult?) {
        result?.let {
            // The message appears only while searching a non-empty query that has no items. For
            // example, query "x", isSearching true and 0 items shows the message. Any other result
            // shows the list with its items, even when that list is empty.
            if (it.isSearching && it.query.isNotEmpty() && it.resultItems.isEmpty()) {
                requireView().findViewById<TextView>(R.id.textNoSearchResult).text = getString(R.string.map_poi_search_no_search_results_text, result.query)
                requireView().findViewById<TextView>(R.id.textNoSearchResult).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.textNoSearchResult).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                adapter.updateItems(it.resultItems)
            }
        }
    }
}
