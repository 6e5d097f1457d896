/*
 * Binds one product row of the kiosk list, filling the title, type label, counts, expiry notice,
 * image and debug marker from a UserProductDto. Views are looked up once per holder. Because
 * holders are recycled, bind sets or clears every field on each call so that no value from an
 * earlier product stays visible, and it keeps the bound product for getUserProduct.
 */
package kiosk

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bookTypeLabel
import app.extensions.formatTimeOrDate
import com.welrivio.core.application.products.UserProductDto
import mmv.mmtravel.R
import mmv.mmtravel.R.id as ResourceIds

class UserProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(ResourceIds.title)
    private val shortDescriptionView: TextView = itemView.findViewById(ResourceIds.shortDescription)
    private val expiresAfterView: TextView = itemView.findViewById(ResourceIds.expiresAfter)
    private val expiresBorderView: View = itemView.findViewById(ResourceIds.borderExpiresAfter)
    // Not every item layout contains this view
    private val numberOfPoisView: TextView? = itemView.findViewById(ResourceIds.numberOfPois)
    private val numberOfToursView: TextView = itemView.findViewById(ResourceIds.numberOfTours)
    private val toursView: TextView = itemView.findViewById(ResourceIds.tours)
    // Label text as inflated from the layout, restored whenever a tour count is shown
    private val toursLabel: CharSequence = toursView.text
    private val imageView: ImageView = itemView.findViewById(ResourceIds.image)
    private val debugIndicatorView: View = itemView.findViewById(ResourceIds.debug_indicator)

    /**
     * Null until the first bind, after which it always holds the most recently bound product.
     */
    private var userProduct: UserProductDto? = null

    fun bind(userProduct: UserProductDto) {
        this.userProduct = userProduct

        titleView.text = userProduct.title
        numberOfPoisView?.text = userProduct.numberOfPois.toString()
        // A zero count blanks both the number and its label, and a positive count puts back the
        // label captured at construction.
        if (userProduct.numberOfTours > 0) {
            numberOfToursView.text = userProduct.numberOfTours.toString()
            toursView.text = toursLabel
        } else {
            numberOfToursView.text = ""
            toursView.text = ""
        }

        val ctx = itemView.context
        shortDescriptionView.text = userProduct.bookTypeLabel(ctx)
        // Copied to a local so the null check below can smart-cast it for formatTimeOrDate.
        val expiresAfter = userProduct.expiresAfter
        // The expiry text and its border appear only when the subscription is active and a date
        // exists, and both are hidden otherwise.
        if (userProduct.hasActiveSubscription && expiresAfter != null) {
            expiresAfterView.text = ctx.getString(R.string.welrivio_products_expires_after, expiresAfter.formatTimeOrDate(ctx));
            expiresBorderView.visibility = View.VISIBLE
        } else {
            expiresAfterView.text = ""
            expiresBorderView.visibility = View.GONE
        }

        val imageResId = userProduct.getImageResId(titleView.context)
        // A non-positive resource id falls back to the splash logo, so the image view never keeps
        // a recycled picture.
        if (imageResId > 0) {
            imageView.setImageResource(imageResId)
        } else {
            imageView.setImageResource(R.drawable.splashscreen_logo)
        }

        if (userProduct.isDebug) {
            debugIndicatorView.visibility = View.VISIBLE
        } else {
            debugIndicatorView.visibility = View.GONE
        }
    }

    fun getUserProduct() = userProduct

}
