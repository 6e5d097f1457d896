/*
 * Shows a section header row. The title and subtitle views are looked up once, when the holder is
 * built, and each bind keeps the given strings in its fields and writes them into those views.
 */
package kiosk

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mmv.mmtravel.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var title: String? = null
    private var subTitle: String? = null

    private val headerTitleView : TextView = itemView.findViewById(R.id.headerTitle)
    private val headerSubTitleView : TextView = itemView.findViewById(R.id.headerSubTitle)

    fun bind(title: String, subTitle: String) {
        this.title = title
        this.subTitle = subTitle

        headerTitleView.text = this.title
        headerSubTitleView.text = this.subTitle
    }
}
