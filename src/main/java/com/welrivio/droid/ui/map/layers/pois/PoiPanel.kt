/*
 * Shows the details of one map POI in a bottom sheet that moves between hidden, collapsed to a
 * peek, and expanded. The panel inflates its own layout and routes each button to a private
 * handler. setPoi stores the POI and fills the text views, showing or hiding rows according to
 * which fields have content. The stored poi is the state the handlers share: phone, website and
 * share clicks do nothing while it is null. onMeasure derives the peek height from the two header
 * views whenever showPeek has reset it to automatic.
 */
package com.welrivio.droid.ui.map.layers.pois

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.extensions.categoryIconDrawable
import app.extensions.formatAddress
import app.extensions.openUri
import app.map.clusters.PoiItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.core.data.remote.pois.Attribute
import com.welrivio.droid.R
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale

class PoiPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var poi: PoiItem? = null
    private var closeClickListener: (() -> Unit)? = null
    private var navToEbookClickListener: (() -> Unit)? = null

    /**
     * Because this is lazy, BottomSheetBehavior.from runs only on first use. By then the panel
     * must sit in a CoordinatorLayout with a bottom sheet behavior, or from throws.
     */
    val bottomSheetBehavior: BottomSheetBehavior<PoiPanel> by lazy { BottomSheetBehavior.from(this) }

    /**
     * Each handler ignores the clicked view. The close and ebook buttons only call their
     * listeners, which stay null, so those clicks do nothing until the setters are called.
     */
    init {
        inflate(context, mmv.mmtravel.R.layout.map_poi_panel, this)
        findViewById<RelativeLayout>(R.id.header).setOnClickListener { clickedView -> onHeaderClick(clickedView) }
        findViewById<Button>(R.id.navigateToEbookBtn).setOnClickListener { clickedView -> onNavToEbookClick(clickedView) }
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener { clickedView -> onCloseClick(clickedView) }
        findViewById<ImageButton>(R.id.buttonPhone).setOnClickListener { clickedView -> onPhoneClick(context, clickedView) }
        findViewById<ImageButton>(R.id.buttonWebsite).setOnClickListener { clickedView -> onWebsiteClick(context, clickedView)}
        findViewById<Button>(R.id.sharePOIPositionBtn).setOnClickListener { clickedView -> onShareLocationClick(context, clickedView) }
    }

    private fun onHeaderClick(clickedView: View) {
        // Only the collapsed and expanded states toggle; any other state is left alone. The
        // content is still scrolled back to the top in every case.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.STATE_EXPANDED -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            else -> {}
        }
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
    }

    private fun onNavToEbookClick(clickedView: View) {
        navToEbookClickListener?.invoke()
    }

    private fun onCloseClick(clickedView: View) {
        closeClickListener?.invoke()
    }

    private fun onPhoneClick(context: Context, clickedView: View) {
        poi?.let {
            // Every character other than digits and plus signs is removed, so a stored number such
            // as +49 (30) 123-45 becomes tel:+493012345.
            val normalizedPhoneNumber = String.format("tel:%s", it.poi.phoneNumber?.replace(Regex("[^\\d+]"), ""))
            context.openUri(normalizedPhoneNumber)
        }
    }

    private fun onWebsiteClick(context: Context, clickedView: View) {
        poi?.let { poi ->
            poi.poi.website?.let {
                var website = it
                if (!website.startsWith("http")) {
                    website = "http://$website"
                }
                context.openUri(website)
            }
        }
    }

    private fun onShareLocationClick(context: Context, clickedView: View) {
        poi?.let {
            // Locale.US keeps a dot as the decimal separator, %f prints six decimals, and the name
            // is form-encoded. Latitude 52.52, longitude 13.405 and name Old Mill therefore give
            // geo:0,0?q=52.520000,13.405000(Old+Mill).
            val location = Formatter(Locale.US)
                    .format("geo:0,0?q=%f,%f(%s)", it.poi.latitude, it.poi.longitude, URLEncoder.encode(it.poi.name, "utf-8"))
                    .toString()
            context.openUri(location)
        }
    }

    /**
     * poi is cleared before the sheet is hidden, so the handlers and the visibility check treat
     * the panel as empty. The distance button is also reset to its no-distance text.
     */
    fun hide() {
        poi = null
        setDistanceText(null)
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun showPeek() {
        // Setting PEEK_HEIGHT_AUTO lets onMeasure replace the peek height with the measured header
        // heights on the next measure pass.
        bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When a drag starts, the scroll view returns to the top, so the sheet moves with
                // its header rows in view.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
                }
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The callback is added here and removed in onDetachedFromWindow, so it is installed only
        // while the panel is attached.
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback)
    }

    override fun onDetachedFromWindow() {
        bottomSheetBehavior.removeBottomSheetCallback(sheetCallback)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs on every measure but acts only while the peek height is automatic. For
        // example, a 56 px header plus a 120 px poiHeader sets it to 176 px, and later measures
        // keep that value until showPeek resets it.
        if (bottomSheetBehavior.peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
            bottomSheetBehavior.peekHeight = findViewById<RelativeLayout>(R.id.header).measuredHeight + findViewById<LinearLayout>(R.id.poiHeader).measuredHeight
        }
    }

    /**
     * Right after showPeek and before the next measure, this returns PEEK_HEIGHT_AUTO rather than
     * a pixel height.
     */
    fun getVisibleHeight() = bottomSheetBehavior.peekHeight

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // a panel becoming visible without a poi is hidden again
        if (visibility == View.VISIBLE && poi == null) {
            hide()
        }
    }

    fun setDistanceText(distance: String?) {
        // A null, empty or whitespace-only distance uses the no-distance string. Any other
        // distance is passed as the format argument of the route string.
        if (distance == null || distance.isBlank()) {
            findViewById<Button>(R.id.sharePOIPositionBtn).text = context.getString(mmv.mmtravel.R.string.map_poi_panel_route_no_distance)
        } else {
            findViewById<Button>(R.id.sharePOIPositionBtn).text = context.getString(mmv.mmtravel.R.string.map_poi_panel_route, distance)
        }
    }

    fun setNavToEbookClickedListener(listener: () -> Unit) {
        navToEbookClickListener = listener
    }

    fun setOnCloseClickedListener(listener: () -> Unit) {
        closeClickListener = listener
    }

    /**
     * The sheet state is not changed here, so the panel keeps its current position until hide,
     * showPeek or a header click moves it.
     */
    fun setPoi(mapPoi: PoiItem) {
        poi = mapPoi
        findViewById<TextView>(R.id.poiName).text = mapPoi.poi.name
        findViewById<ImageView>(R.id.poiCategoryImage).setImageDrawable(categoryIconDrawable(mapPoi.poi.iconName, context))
        // Shows the name of the category with the highest id. With no categories, the text is set
        // to null and appears empty.
        findViewById<TextView>(R.id.poiCategory).text = mapPoi.poi.categories.maxByOrNull { it.id }?.name
        findViewById<TextView>(R.id.poiAddress).text = mapPoi.poi.formatAddress()
        // Attributes are sorted by groupOrderIndex, then by orderIndex. For example, Wifi (group
        // 1, order 2), Parking (group 1, order 1) and Terrace (group 2, order 0) give Parking ·
        // Wifi · Terrace. No attributes give an empty string, which the next check hides.
        findViewById<TextView>(R.id.poiAttributes).text = mapPoi.poi.attributes
                .sortedWith(compareBy<Attribute>({ it.groupOrderIndex }, { it.orderIndex }))
                .joinToString(" \u00b7 ", transform = { it.name })

        if (findViewById<TextView>(R.id.poiAttributes).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.poiAttributes).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.poiAttributes).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.poiShortDescription).text = mapPoi.poi.shortDescription
        if (findViewById<TextView>(R.id.poiShortDescription).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.poiShortDescription).visibility = View.GONE
            findViewById<TextView>(R.id.poiShortDescriptionLabel).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.poiShortDescription).visibility = View.VISIBLE
            findViewById<TextView>(R.id.poiShortDescriptionLabel).visibility = View.VISIBLE
        }
        // Only the label is toggled; the address text view keeps whatever visibility the layout
        // gave it.
        if (findViewById<TextView>(R.id.poiAddress).text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.poiAddressLabel).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.poiAddressLabel).visibility = View.VISIBLE
        }

        // isNullOrBlank is applied to the raw value, so a whitespace-only number hides both the
        // button and its text, and the click handler is then unreachable.
        if (mapPoi.poi.phoneNumber.isNullOrBlank()) {
            findViewById<ImageButton>(R.id.buttonPhone).visibility = View.GONE
            findViewById<TextView>(R.id.textPhone).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.buttonPhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textPhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textPhone).text = mapPoi.poi.phoneNumber
        }
        if (mapPoi.poi.website.isNullOrBlank()) {
            findViewById<ImageButton>(R.id.buttonWebsite).visibility = View.GONE
            findViewById<TextView>(R.id.textWebsite).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.buttonWebsite).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textWebsite).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textWebsite).text = mapPoi.poi.website
        }
    }
}
