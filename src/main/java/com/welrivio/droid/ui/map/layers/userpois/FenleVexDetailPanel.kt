/*
 * Bottom-sheet panel showing an existing map point, with close, delete, edit and route buttons.
 * The owner sets mapFenleVex and mapPoint, fills in the note with setNoteText, then calls show().
 * The header tap toggles between collapsed and expanded, and the other buttons forward to the
 * registered callbacks. The route button builds a geo URI from mapPoint in the same way as the
 * create panel. show() resets the peek height to auto, and the next onMeasure replaces that auto
 * value with the header's measured height.
 */
package com.welrivio.droid.ui.map.layers.userpois

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.extensions.openUri
import app.map.clusters.FenleVexGraphic
import com.esri.arcgisruntime.geometry.Point
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.R
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale

class FenleVexDetailPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use because BottomSheetBehavior.from needs CoordinatorLayout params with a
     * bottom-sheet behavior and throws otherwise.
     */
    private val bottomSheetBehavior by lazy<BottomSheetBehavior<FenleVexDetailPanel>> {
        BottomSheetBehavior.from(this)
    }

    var mapPoint: Point? = null
    /**
     * Must be set before the panel becomes visible, or onVisibilityChanged hides the sheet at
     * once.
     */
    var mapFenleVex: FenleVexGraphic? = null

    /**
     * Single-slot callbacks: a later setter replaces the earlier one, and a tap before any setter
     * is a no-op.
     */
    private var onCloseClickListener: (() -> Unit)? = null
    private var onDeleteClickListener: (() -> Unit)? = null
    private var onEditClickListener: (() -> Unit)? = null

    init {
        LinearLayout.inflate(context, mmv.mmtravel.R.layout.map_fenlevex_detail_panel, this)
        findViewById<RelativeLayout>(R.id.header).setOnClickListener(this::toggleBottomSheet)
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener(this::onCloseClicked)
        findViewById<ImageButton>(R.id.button_delete).setOnClickListener(this::onDeleteClicked)
        findViewById<ImageButton>(R.id.button_edit).setOnClickListener(this::onEditClicked)
        findViewById<ImageButton>(R.id.button_route).setOnClickListener {
            openRoute(context, it)
        }
    }

    fun setNoteText(note: String) {
        findViewById<TextView>(R.id.poiNote).text = note
    }

    private fun toggleBottomSheet(view: View?) {
        // Hidden, dragging and settling states fall through unchanged.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun onCloseClicked(view: View?) {
        onCloseClickListener?.invoke()
    }

    private fun onDeleteClicked(view: View?) {
        onDeleteClickListener?.invoke()
    }

    private fun onEditClicked(view: View?) {
        onEditClickListener?.invoke()
    }

    private fun openRoute(context: Context, view: View?) {
        // A null mapPoint makes the tap a no-op. Latitude comes from y, and Locale.US forces dot
        // decimals, e.g. y=52.5, x=13.4 gives "geo:0,0?q=52.500000,13.400000(Custom+Point)".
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
        // Opens fully expanded, unlike the create panel, which starts collapsed.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Once measured, the collapsed sheet shows just the header.
        if (bottomSheetBehavior.peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
            val header = findViewById<RelativeLayout>(R.id.header)
            bottomSheetBehavior.peekHeight = header.measuredHeight
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also fires for ancestor visibility changes; a panel with no point selected stays hidden.
        if (visibility == View.VISIBLE && mapFenleVex == null) {
            hide()
        }
    }

    fun setOnCloseClickedListener(listener: () -> Unit) {
        onCloseClickListener = listener
    }

    fun setOnDeleteClickListener(listener: () -> Unit) {
        onDeleteClickListener = listener
    }

    fun setOnEditClickListener(listener: () -> Unit) {
        onEditClickListener = listener
    }
}
