/*
 * Fills one search result row, whether it uses the POI, tour or ebook layout. Only the title view
 * must exist. The other views are looked up as nullable, and any view the inflated layout lacks is
 * skipped. The holder keeps the last item it bound, and the adapter's click handler reads it.
 */
package search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.categoryIconDrawable
import com.welrivio.core.application.search.SearchResultItem
import mmv.mmtravel.R.id as ResourceIds

class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(ResourceIds.title)
    private val categoryView = itemView.findViewById<TextView?>(ResourceIds.poiCategory)
    private val iconView = itemView.findViewById<ImageView?>(ResourceIds.poiCategoryImage)
    private val descriptionView = itemView.findViewById<TextView?>(ResourceIds.shortDescription)
    private val captionView = itemView.findViewById<TextView?>(ResourceIds.chapter)
    private val ebookContentView = itemView.findViewById<TextView?>(ResourceIds.ebookContent)

    var searchResultItem: SearchResultItem? = null
        private set

    fun bind(searchResultItem: SearchResultItem) {
        this.searchResultItem = searchResultItem
        titleView.text = searchResultItem.title
        categoryView?.text = searchResultItem.poiCategory
        // If poiIconName is null, this block is skipped and the icon view is left untouched.
        searchResultItem.poiIconName?.apply {
            iconView?.visibility = View.VISIBLE
            iconView?.setImageDrawable(categoryIconDrawable(this, itemView.context))
        }
        descriptionView?.text = searchResultItem.description
        captionView?.text = searchResultItem.captionRootCategory
        // In layouts that have both views, the description appears in ebookContent and in
        // shortDescription.
        ebookContentView?.text = searchResultItem.description
    }
}
