/*
 * Supplies a product section whose rows are GpxProductViewHolder instances. Each bind fills the
 * holder from the item at its position and installs a click listener that hands the holder's bound
 * product to the section's click callback.
 */
package app.kiosk.rennerel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.products.UserProductDto
import kiosk.ProductSectionAdapter

class GpxProductSection(title: String, subTitle: String, items: List<UserProductDto>, itemClick: (UserProductDto) -> Unit, spanCount: Int) :
    ProductSectionAdapter(title, subTitle, items, itemClick, spanCount) {

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder =
        GpxProductViewHolder(view!!)

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val viewHolder = holder as GpxProductViewHolder
        viewHolder.bindProduct(getItems()[position])

        // The listener reads the product from the holder when the click happens, so it follows
        // whichever item was bound to that recycled row last.
        viewHolder.itemView.setOnClickListener { view -> handleItemClick(this, holder, view) }
    }

    private fun handleItemClick(section: GpxProductSection, holder: RecyclerView.ViewHolder, view: View) {
        val dto = (holder as GpxProductViewHolder).product!!
        section.getItemClick()(dto)
    }
}
