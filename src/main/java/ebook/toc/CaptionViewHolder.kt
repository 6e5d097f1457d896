/*
 * Shows one table-of-contents caption as a row: bind keeps the caption for click handling, writes
 * its text and picks one background color when its id equals the selected id and another
 * otherwise.
 */
package ebook.toc

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.data.remote.pois.Caption
import mmv.mmtravel.R

internal class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until the first bind; the adapter's click handler reads it only after binding.
     */
    var caption: Caption? = null
        private set
    private val titleView: TextView = itemView.findViewById(R.id.title)

    fun bind(item: Caption, selectedId: Long) {
        this.caption = item
        titleView.text = item.text
        if (item.id == selectedId) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.backgroundThirdDefaultBlue))
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.backgroundSecondDefaultBlue))
        }
    }
}
