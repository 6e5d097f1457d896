/*
 * Feeds a RecyclerView list of tour graphics. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the tour at a position to the holder and wires the row click to the
 * callback.
 */
package app.reports

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.map.clusters.TourGraphic
import mmv.mmtravel.R

class MapTourAdapter(
        private var items: List<TourGraphic>,
        private val itemClick: (TourGraphic) -> Unit) : RecyclerView.Adapter<MapTourViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MapTourViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // Reads holder.mapTour, which bind has just set, so a recycled row reports the tour it
        // currently shows.
        holder.itemView.setOnClickListener { view ->
            itemClick(holder.mapTour!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapTourViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return MapTourViewHolder(layoutInflater.inflate(R.layout.map_tour_list_panel_item, parent, false))
    }
}
