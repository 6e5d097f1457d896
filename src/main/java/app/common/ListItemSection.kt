package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import mmv.mmtravel.R

class ListItemSection<TItem, TViewHolder>(
        private val sectionTitle: String,
        private val items: List<TItem>,
        private val itemClick: (TItem) -> Unit,
        private val spanCount: Int,
        private val itemViewHolderFactory: (View) -> ListItemViewHolder<TItem>)
    : eb.d_2(
        eb.b_2.b_3(spanCount)
                .h(R.layout.common_section_list_header)
                .g())
        where TViewHolder: ListItemViewHolder<TItem> {

    /**
     * The count is only the items; the header view holder comes from i.
     */
    override fun a(): Int {
        return items.size
    }

    override fun i(view: View?): RecyclerView.ViewHolder {
        // The view must not be null.
        return SectionListHeaderViewHolder(view!!)
    }

    override fun k(view: View?): RecyclerView.ViewHolder {
        return itemViewHolderFactory(view!!)
    }

    override fun w(holder: RecyclerView.ViewHolder?) {
        // Throws if the holder is not a SectionListHeaderViewHolder.
        val headerViewHolder = holder as SectionListHeaderViewHolder
        headerViewHolder.bindTitle(sectionTitle)
    }

    override fun x(holder: RecyclerView.ViewHolder?, position: Int) {
        // Unchecked cast: holders must come from itemViewHolderFactory.
        holder as ListItemViewHolder<TItem>
        holder.bind(items[position])
        // Reads item when clicked, so bind must set it.
        holder.itemView.setOnClickListener { itemClick(holder.item!!) }
    }
}
