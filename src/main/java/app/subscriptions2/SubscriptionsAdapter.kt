/*
 * RecyclerView adapter that inflates one subscription row per item, binds it through the holder
 * and routes buy-button taps to the supplied callback.
 */
package app.subscriptions2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrivio.core.application.subscription.UserSubscriptionDto
import mmv.mmtravel.R

class SubscriptionsAdapter(
        private var items: List<UserSubscriptionDto>,
        private val itemClick: (UserSubscriptionDto) -> Unit
) : RecyclerView.Adapter<SubscriptionViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(vh: SubscriptionViewHolder, position: Int) {
        val item = items[position]
        vh.bind(item)
        // Each rebind replaces the listener. The tap reports the holder's cached subscription,
        // which bind has just set, so a recycled row reports its current item.
        vh.buyButton.setOnClickListener { itemClick(vh.subscription!!) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.usersubscriptions_item, parent, false)
        )
    }

    fun setItems(items: List<UserSubscriptionDto>) {
        this.items = items
        // Every row is rebound because no finer change information is computed.
        notifyDataSetChanged()
    }
}
