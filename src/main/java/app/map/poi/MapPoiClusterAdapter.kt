/*
 * Backs the POI cluster panel list. The adapter holds a mutable list of PoiItem, inflates a row
 * for each item and binds it through MapPoiViewHolder. A click on a row is passed to itemClick.
 * Both sort methods reorder the list in place and then refresh the whole list.
 */
package app.map.poi

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.map.clusters.PoiItem
import mmv.mmtravel.R

class MapPoiClusterAdapter(
        private var items: MutableList<PoiItem>,
        private val itemClick: (PoiItem) -> Unit) : RecyclerView.Adapter<MapPoiViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapPoiViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.map_poi_cluster_panel_list_item, parent, false)
        return MapPoiViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MapPoiViewHolder, position: Int) {
        holder.bind(items[position])
        // bind has just stored the item, so getPoi returns it here; the listener is set again on
        // each bind, so a recycled row reports its current item.
        holder.getPoi()?.let { mapPoi ->
            holder.itemView.setOnClickListener {
                itemClick(mapPoi)
            }
        }
    }

    /**
     * Only swaps the list reference; nothing is redrawn until notifyDataSetChanged or a sort
     * method runs.
     */
    fun setItems(items: MutableList<PoiItem>) {
        this.items = items
    }

    // sorts by the name of the category with the highest id
    fun sortByCategory() {
        if (items.size > 1) {
            // Items with no categories get a null key, and nulls sort first. Item A with
            // categories 2 "Food" and 7 "Museum" sorts under "Museum".
            items.sortBy { item -> item.poi.categories.maxByOrNull { it.id }?.name }
        }
        // A list of 0 or 1 items is not sorted but is still refreshed.
        notifyDataSetChanged()
    }

    fun sortByName() {
        if (items.size > 1) {
            items.sortBy { it.poi.name }
        }
        notifyDataSetChanged()
    }
}
