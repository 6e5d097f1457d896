/*
 * Lists captions in a RecyclerView, with a row layout chosen by each caption's level. A click
 * reports the caption bound to that row through itemClick, and the selected id is passed to each
 * bind for highlighting.
 */
package ebook.toc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.data.remote.pois.Caption
import mmv.mmtravel.R

internal class TocAdapter(
    private var items: List<Caption>,
    private var selectedId: Long = -1,
    private val itemClick: (Caption) -> Unit
) : RecyclerView.Adapter<CaptionViewHolder>() {

    fun setItems(items: List<Caption>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Rows are not refreshed here, so the new id shows only on the next bind; callers set it
     * before setItems, whose full refresh rebinds every row.
     */
    fun setSelectedId(selectedId: Long) {
        this.selectedId = selectedId
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].level
    }

    fun getItems(): List<Caption> {
        return items
    }

    override fun onBindViewHolder(holder: CaptionViewHolder, position: Int) {
        holder.bind(items[position], selectedId)
        // The caption is read from the holder at click time, so the caption the row was last bound
        // to is reported.
        holder.itemView.setOnClickListener { onItemClick(holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionViewHolder {
        val layout: Int
        // Level 0 gets the first layout; any other level, such as 1 or 2, shares the second.
        if (viewType == 0) {
            layout = R.layout.ebook_toc_list_item_0
        } else {
            layout = R.layout.ebook_toc_list_item_1
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return CaptionViewHolder(view)
    }

    private fun onItemClick(holder: CaptionViewHolder, view: View) {
        itemClick(holder.caption!!)
    }
}
