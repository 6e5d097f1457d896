/*
 * Holds one tour row's views, looked up once per holder, and fills them from a TourListItem in
 * bind.
 */
package app.tourlist

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.GeoUtil
import mmv.mmtravel.R

class TourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val lengthView = itemView.findViewById<TextView>(R.id.tour_length_value)
    private val altitudeView = itemView.findViewById<TextView>(R.id.tour_altitude_value)
    private val favouriteIcon = itemView.findViewById<ImageView>(R.id.favoriteIcon)
    /**
     * Keeps the last bound item so the adapter's click listener can report it; it is null until
     * the first bind.
     */
    var item:TourListItem? = null
        private set

    @SuppressLint("SetTextI18n")
    open fun bind(item: TourListItem) {
        this.item = item
        titleView.text = item.name

        val lengthValue = GeoUtil.toKilometers(item.length)
        // Length is converted with GeoUtil.toKilometers and shown with one decimal in the default
        // locale, and ascent is truncated toward zero to a whole number.
        val formattedLengthValue = String.format("%.1f", lengthValue)
        lengthView.text = formattedLengthValue
        altitudeView.text = item.ascent.toInt().toString()


        if (item.favourite) {
            favouriteIcon.visibility = View.VISIBLE
        } else {
            favouriteIcon.visibility = View.GONE
        }
    }

}
