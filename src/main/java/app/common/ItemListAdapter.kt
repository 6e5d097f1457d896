/*
 * Provides a generic RecyclerView adapter that inflates one layout for every row and builds
 * holders through a caller-supplied factory. Holders bind their own item through Bindable. A row
 * click reports the item the holder last bound.
 */
package app.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemListAdapter<TItem, TViewHolder>(
        private val layoutRes: Int,
        private var items: List<TItem>,
        private val viewHolderFactory: (View) -> TViewHolder,
        private val itemClick: (TItem) -> Unit)
    : RecyclerView.Adapter<TViewHolder>()
        where TViewHolder: RecyclerView.ViewHolder, TViewHolder: ItemListAdapter.Bindable<TItem> {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TViewHolder, position: Int) {
        holder.bind(items[position])
        // The item is read when the click happens, so bind must set the item; if the item is null,
        // the !! throws.
        holder.itemView.setOnClickListener { itemClick(holder.item!!) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false).let {
            return viewHolderFactory(it)
        }
    }

    fun setItems(items: List<TItem>) {
        this.items = items
        // Swaps in the new list and redraws every row, without diffing.
        notifyDataSetChanged()
    }

    interface Bindable<TItem> {
        val item: TItem?
        fun bind(item: TItem)
    }
}
