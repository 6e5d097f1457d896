/*
 * Abstract grid section for a sectioned RecyclerView adapter, with a header inflated from
 * kiosk_products_header that shows a title and subtitle, spanning spanCount columns. It holds a
 * replaceable product list and a click callback, which subclasses read through getItems and
 * getItemClick when they build and bind the item rows.
 */
package kiosk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.products.UserProductDto
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
import mmv.mmtravel.R

abstract class ProductSectionAdapter(
    private val title: String,
    private val subTitle: String,
    private var items: List<UserProductDto>,
    private val itemClick: (UserProductDto) -> Unit,
    private val spanCount: Int
) : StatelessSection(SectionParameters.Builder(spanCount)
    .headerResourceId(R.layout.kiosk_products_header)
    .build()
) {

    // Number of product items in this section
    override fun getContentItemsTotal(): Int {
        return items.size
    }

    // Creates the section header holder
    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        // The header view must be non-null here, because the !! throws a NullPointerException
        // otherwise.
        return HeaderViewHolder(view!!)
    }

    // Binds title and subtitle to the section header
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as HeaderViewHolder).bind(title, subTitle)
    }

    fun getItems(): List<UserProductDto> {
        return items
    }

    fun getItemClick(): (UserProductDto) -> Unit {
        return itemClick
    }

    /**
     * Only swaps the reference, so the item count changes on the next getContentItemsTotal call;
     * the surrounding adapter still has to be told to redraw.
     */
    fun setItems(items: List<UserProductDto>) {
        this.items = items
    }
}
