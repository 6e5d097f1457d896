/*
 * Header holder that finds headerTitle once when it is built and writes the section title into it
 * on each bind.
 */
package app.common

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mmv.mmtravel.R

class SectionListHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.headerTitle)
    private var title: String? = null

    fun bindTitle(title: String) {
        this.title = title
        titleView.text = title
    }
}
