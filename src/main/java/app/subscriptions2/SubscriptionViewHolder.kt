/*
 * Row holder for a user subscription. bind caches the subscription, then fills the title, the book
 * type label, an expiry line with the whole days left, and a product image. The adapter reads the
 * cached subscription and the buy button.
 */
package app.subscriptions2

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bookTypeLabel
import app.extensions.formatTimeOrDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import com.welrivio.core.application.subscription.UserSubscriptionDto
import mmv.mmtravel.R

class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val bookTypeView = itemView.findViewById<TextView>(R.id.booktype)
    private val descriptionView = itemView.findViewById<TextView>(R.id.description)
    private val imageView = itemView.findViewById<ImageView>(R.id.image)
    private val expirationDateView = itemView.findViewById<TextView>(R.id.expirationDate)
    val buyButton: Button = itemView.findViewById(R.id.premium_buy_button)
    /**
     * Set only by bind, so it is null until the first bind.
     */
    var subscription: UserSubscriptionDto? = null
        private set

    fun bind(subscription: UserSubscriptionDto) {
        this.subscription = subscription
        titleView.text = subscription.userProductDto.title
        val context = itemView.context
        bookTypeView.text = subscription.userProductDto.bookTypeLabel(context)
        val renewalDate = ZonedDateTime.now()
        // Counts whole days, truncated. From Monday 10:00 to Wednesday 09:00 is 47 hours, giving
        // 1. Under 24 hours gives 0, and a past end time gives a negative count.
        val renewalDays = ChronoUnit.DAYS.between(renewalDate, subscription.endTime)
        // Only exactly 1 uses the singular string; 0 and negative counts take the plural one.
        if (renewalDays == 1L) {
            expirationDateView.text = context.getString(R.string.usersubscription_in_day, subscription.endTime.formatTimeOrDate(context), renewalDays)
        } else {
            expirationDateView.text = context.getString(R.string.usersubscription_in_days, subscription.endTime.formatTimeOrDate(context), renewalDays)
        }
        val imageResId = subscription.userProductDto.getImageResId(titleView.context)
        // Any id that is zero or negative falls back to the splash logo.
        if(imageResId > 0) {
            imageView.setImageResource(imageResId)
        } else {
            imageView.setImageResource(R.drawable.splashscreen_logo)
        }
    }
}
