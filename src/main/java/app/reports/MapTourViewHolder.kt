/*
 * Shows one tour row: bind keeps the tour graphic for the adapter's click handler and writes its
 * title, adding the distance when there is one.
 */
package app.reports

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.map.clusters.TourGraphic
import mmv.mmtravel.R

class MapTourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var mapTour: TourGraphic? = null
        private set

    private val titleView = itemView.findViewById<TextView>(R.id.title)

    /**
     * Example: title "Coast Walk" with distance "12" gives "Coast Walk (12km)"; a null or empty
     * distance leaves the bare title.
     */
    private fun formatTitle(title: String, distance: String?): String {
        return StringBuilder().apply {
            append(title)
            if (!distance.isNullOrEmpty()) {
                append(" (")
                    .append(distance)
                    .append("km)")

            }
        }.toString()
    }

    fun bind(mapTour: TourGraphic) {
        this.mapTour = mapTour
        titleView.text = formatTitle(mapTour.tour.title, mapTour.tour.distance)
    }
}
