/*
 * Makes ProductSectionAdapter's item rows UserProductViewHolders with three actions. A tap calls
 * the base class's item click, a tap on premiumButton calls itemPremiumClick, and a long press
 * calls itemLongClick. Listeners are set again on each bind and read the holder's product when
 * clicked, so a recycled row acts on the product last bound.
 */
package kiosk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.products.UserProductDto
import mmv.mmtravel.R

class ProductSectionAdapter2(
    title: String,
    subTitle: String,
    items: List<UserProductDto>,
    itemClick: (UserProductDto) -> Unit,
    private val itemPremiumClick: (UserProductDto) -> Unit,
    private val itemLongClick: (UserProductDto) -> Unit,
    spanSize: Int
) : ProductSectionAdapter(title, subTitle, items, itemClick, spanSize) {

    override fun getItemViewHolder(itemView: View?): RecyclerView.ViewHolder {
        // A null itemView throws here because of the non-null assertion.
        return UserProductViewHolder(itemView!!)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position]
        (holder as UserProductViewHolder).bind(item)
        holder.itemView.setOnClickListener { getItemClick().invoke(holder.getUserProduct()!!) }
        // Rows whose layout has no premiumButton get no premium listener.
        holder.itemView.findViewById<View>(R.id.premiumButton)?.setOnClickListener { itemPremiumClick.invoke(holder.getUserProduct()!!) }
        holder.itemView.setOnLongClickListener {
            itemLongClick.invoke(holder.getUserProduct()!!)
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            true
        }
    }
}
