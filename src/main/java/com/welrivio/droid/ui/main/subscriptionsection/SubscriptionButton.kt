/*
 * A compound view that shows one subscription option. It inflates its layout into itself, and
 * setData fills the price, the title and, for multi-month plans, a per-month subtitle. setData
 * also keeps the data so click handlers can read it later. On layout, an empty subtitle makes the
 * title block move to the vertical centre of the button. View lookups go through a small
 * per-instance cache.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welrivio.droid.R as DroidR
import mmv.mmtravel.R
import java.util.LinkedHashMap

class SubscriptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val viewCache = LinkedHashMap<Int, View>()
    /**
     * Set only by setData, so reading it before the first setData call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchaseButtonData: PurchaseButtonData

    private lateinit var priceView: TextView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView

    init {
        inflate(context, R.layout.main_section_subscription_button, this)
        priceView = findViewById(R.id.price)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
    }

    /**
     * Runs after the normal layout pass so that measuredHeight values are final when the title
     * block is repositioned.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        //check subtitle to be visible or not
        if (subtitleView.text.isNullOrBlank()) {
            //there is no subtitle
            //center title vertically
            val titleAndSubtitle = findViewByIdCached(DroidR.id.title_and_subtitle) as LinearLayout
            // Centres using the title's height, not the block's. Example: a 120px button and a
            // 40px title give y = 40.
            titleAndSubtitle.y = (measuredHeight.toFloat() - titleView.measuredHeight) / 2
        }
    }


    fun setData(data: PurchaseButtonData) {
        purchaseButtonData = data
        priceView.text = data.price
        // The single-month branch never writes subtitleView, so the subtitle keeps whatever text
        // it already had, which is blank after inflation. That blank text is what onLayout checks.
        if (data.months > 1) {
            titleView.text = context.getString(R.string.premiumsection_for_months, data.months)
            subtitleView.text = context.getString(R.string.premiumsection_per_month, data.pricePerMonth)
        } else {
            titleView.text = context.getString(R.string.premiumsection_for_month, data.months)
        }
        invalidate()
    }

    /**
     * Only non-null results are stored, so a missing id is searched again on every call.
     */
    fun findViewByIdCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
