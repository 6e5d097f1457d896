/*
 * Binds one PoiItem into a cluster list row. The row's views are looked up once and kept in
 * fields. bind stores the item so the adapter can read it back through getPoi, then fills the
 * title, the category name, the short description and the icon.
 */
package app.map.poi

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.categoryIconDrawable
import app.map.clusters.PoiItem
import mmv.mmtravel.R

class MapPoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.poiTitle)
    private val categoryView: TextView = itemView.findViewById(R.id.poiCategory)
    private val categoryImageView: ImageView = itemView.findViewById(R.id.poiCategoryImage)
    private val descriptionView: TextView = itemView.findViewById(R.id.poiShortDescription)

    /**
     * Null until the first bind.
     */
    private var currentPoi: PoiItem? = null

    fun getPoi(): PoiItem? {
        return this.currentPoi
    }

    fun bind(mapPoi: PoiItem) {
        this.currentPoi = mapPoi

        titleView.text = mapPoi.poi.name

        // Uses the category with the highest id: ids 2 and 7 give category 7. With no categories
        // the result is null and the category text is left empty.
        val category = mapPoi.poi.categories.maxByOrNull { it.id }
        categoryView.text = category?.name
        descriptionView.text = mapPoi.poi.shortDescription

        // load resource-icon
        val categoryIcon = mapPoi.poi.iconName
        // The icon view is made visible again on every bind.
        categoryImageView.visibility = View.VISIBLE
        categoryImageView.setImageDrawable(categoryIconDrawable(categoryIcon, itemView.context))
    }
}
