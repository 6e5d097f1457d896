/*
 * Bottom-sheet panel for placing a new point on the map. It inflates its own layout, the header
 * toggles the sheet between collapsed and expanded, and save and close taps go to callbacks the
 * owner registers. The route button builds a geo URI from mapPoint and passes it to
 * context.openUri. Any change to visible hides the sheet again, so the owner calls show() to bring
 * it up and hide() to dismiss it.
 */
package com.welrivio.droid.ui.map.layers.userpois

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.extensions.openUri
import com.esri.arcgisruntime.geometry.Point
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.R
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale

class FenleVexCreatePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so the lookup runs at first use, after the view has its layout params;
     * BottomSheetBehavior.from throws if the params are not CoordinatorLayout params carrying a
     * BottomSheetBehavior.
     */
    private val bottomSheetBehavior by lazy<BottomSheetBehavior<FenleVexCreatePanel>> {
        BottomSheetBehavior.from(this)
    }

    var mapPoint: Point? = null

    /**
     * Each callback has one slot: setting it replaces the earlier one, and until it is set the tap
     * does nothing.
     */
    private var onCloseClickListener: (() -> Unit)? = null
    private var onSaveClickListener: (() -> Unit)? = null

    init {
        LinearLayout.inflate(context, mmv.mmtravel.R.layout.map_create_fenlevex_panel, this)
        findViewById<RelativeLayout>(R.id.header).setOnClickListener(this::toggleBottomSheet)
        findViewById<Button>(R.id.saveButton).setOnClickListener(this::onSaveClicked)
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener(this::onCloseClicked)
        findViewById<Button>(R.id.routeButton).setOnClickListener {
            openRoute(context, it)
        }
    }

    private fun toggleBottomSheet(view: View?) {
        // Only the two resting states toggle; taps while hidden, dragging or settling are ignored.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun onSaveClicked(view: View?) {
        onSaveClickListener?.invoke()
    }

    private fun onCloseClicked(view: View?) {
        onCloseClickListener?.invoke()
    }

    private fun openRoute(context: Context, view: View?) {
        // With no mapPoint the route tap does nothing. Latitude is y and longitude is x, and
        // Locale.US keeps a dot as the decimal mark. For example, x=13.4 and y=52.5 give
        // "geo:0,0?q=52.500000,13.400000(Custom+Point)".
        mapPoint?.let { point ->
            val uri = Formatter(Locale.US).format(
                "geo:0,0?q=%f,%f(%s)",
                point.y,
                point.x,
                URLEncoder.encode("Custom Point", "utf-8")
            ).toString()
            context.openUri(uri)
        }
    }

    fun hide() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun show() {
        bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also fires when an ancestor's visibility changes, so becoming visible never opens the
        // sheet by itself.
        if (visibility == View.VISIBLE) {
            hide()
        }
    }

    fun setOnCloseClickedListener(listener: () -> Unit) {
        onCloseClickListener = listener
    }

    fun setOnSaveClickedListener(listener: () -> Unit) {
        onSaveClickListener = listener
    }
}
