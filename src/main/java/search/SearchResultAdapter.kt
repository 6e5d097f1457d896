/*
 * Shows search results in a RecyclerView. Every row uses one of three layouts, picked by the
 * search type given to the constructor, and SearchResultViewHolder fills it in. Each bound row
 * gets a click listener that passes its item to the caller's callback. updateItems swaps in a
 * whole new list and redraws every row.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.search.SearchResultItem
import mmv.mmtravel.R

class SearchResultAdapter(items: List<SearchResultItem>, private var searchType: SearchType, private val itemClick: (SearchResultItem) -> Unit) : RecyclerView.Adapter<SearchResultViewHolder>() {

    private var items = items

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(items[position])
        // The listener uses the item the holder has just stored, so a recycled row reports its
        // current item.
        holder.searchResultItem?.apply {
            holder.itemView.setOnClickListener { itemClick(this) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val v: View
        // viewType is ignored, so all rows share the layout for searchType.
        when (searchType) {
            SearchType.POI -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.search_result_poi_list_item, parent, false)
            }
            SearchType.TOUR -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.search_result_tour_list_item, parent, false)
            }
            SearchType.EBOOK -> {
                v = LayoutInflater.from(parent.context).inflate(R.layout.search_result_ebook_list_item, parent, false)
            }
        }
        return SearchResultViewHolder(v)
    }

    fun updateItems(items: List<SearchResultItem>) {
        this.items = items
        notifyDataSetChanged()
    }
}
