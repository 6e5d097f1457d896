/*
 * Combines RecyclerView.ViewHolder with Bindable, so holders work in both list adapters.
 */
package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ListItemViewHolder<TItem>(itemView: View)
    : RecyclerView.ViewHolder(itemView), ItemListAdapter.Bindable<TItem>
