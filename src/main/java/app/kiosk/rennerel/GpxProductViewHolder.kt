/*
 * Holds the views of one product row, looked up once when the holder is created, and fills them
 * from a UserProductDto on each bind while keeping that product for click handling.
 */
package app.kiosk.rennerel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bookTypeAndYear
import com.welrivio.core.application.products.UserProductDto
import mmv.mmtravel.R

class GpxProductViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val shortDescriptionView: TextView = itemView.findViewById(R.id.shortDescription)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val numberOfToursView: TextView = itemView.findViewById(R.id.numberOfTours)
    private val isbnView: TextView = itemView.findViewById(R.id.isbn)
    /**
     * Set only by bindProduct and null until the first bind, so code that forces it non-null
     * relies on the row having been bound first.
     */
    var product: UserProductDto? = null
        private set

    internal fun bindProduct(userProduct: UserProductDto) {
        product = userProduct
        titleView.text = userProduct.title
        shortDescriptionView.text = userProduct.bookTypeAndYear(itemView.context)
        isbnView.text = userProduct.isbn
        numberOfToursView.text = userProduct.numberOfTours.toString()

        val imageId = userProduct.getImageResId(titleView.context)
        // A non-positive id from getImageResId falls back to the splash screen logo, so a recycled
        // row never keeps the previous product's image.
        if (imageId > 0) {
            imageView.setImageResource(imageId)
        } else {
            imageView.setImageResource(R.drawable.splashscreen_logo)
        }
    }
}
