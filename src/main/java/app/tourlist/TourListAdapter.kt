/*
 * Binds a replaceable list of tour rows to a RecyclerView and forwards taps to a callback. The
 * favourite flag lives on each item, so updateFavourites changes the items in place, and both it
 * and replaceItems then request a full rebind.
 */
package app.tourlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.favorites.TourFavoriteItem
import mmv.mmtravel.R

class TourListAdapter (
        private var items: List<TourListItem>,
        private val itemClick: (TourListItem) -> Unit
) : RecyclerView.Adapter<TourViewHolder>() {

    fun updateFavourites(favourites: List<TourFavoriteItem>) {
        // An item ends up favourite only if some favourite shares its id; an empty favourites list
        // leaves every item false.
        items.forEach { item ->
            item.favourite = false
            for (fav in favourites) {
                if (item.id == fav.id) {
                    item.favourite = true
                    break
                } else {
                    item.favourite = false
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TourViewHolder, position: Int) {

        holder.bind(items[position])

        if (!holder.itemView.hasOnClickListeners()) {
            // The lambda reads holder.item when tapped, so a recycled holder reports the item it
            // last bound, and the hasOnClickListeners check keeps one listener per view.
            holder.itemView.setOnClickListener { itemClick(holder.item!!) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourViewHolder =
            TourViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.map_tourlist_list_item, parent, false))

    fun replaceItems(items: List<TourListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

}
