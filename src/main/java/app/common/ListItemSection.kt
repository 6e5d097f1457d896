/*
 * Provides one section for the sectioned RecyclerView adapter library. The section shows a header
 * from common_section_list_header, titled through SectionListHeaderViewHolder, followed by items
 * whose holders come from the factory. spanCount is passed to SectionParameters.Builder.
 */
package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import mmv.mmtravel.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class ListItemSection<TItem, TViewHolder>(
        private val sectionTitle: String,
        private val items: List<TItem>,
        private val itemClick: (TItem) -> Unit,
        private val spanCount: Int,
        private val itemViewHolderFactory: (View) -> ListItemViewHolder<TItem>)
    : StatelessSection(
        SectionParameters.Builder(spanCount)
                .headerResourceId(R.layout.common_section_list_header)
                .build())
        where TViewHolder: ListItemViewHolder<TItem> {

    override fun getContentItemsTotal(): Int {
        return items.size
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        // The library supplies a nullable view, and the !! throws if it is null.
        return SectionListHeaderViewHolder(view!!)
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return itemViewHolderFactory(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerViewHolder = holder as SectionListHeaderViewHolder
        headerViewHolder.bindTitle(sectionTitle)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast is unchecked and relies on the holder having been built by
        // itemViewHolderFactory.
        holder as ListItemViewHolder<TItem>
        // position is the index within this section's items, not an index in the whole list.
        holder.bind(items[position])
        // The click reads holder.item at click time, so bind must have set it.
        holder.itemView.setOnClickListener { itemClick(holder.item!!) }
    }
}
