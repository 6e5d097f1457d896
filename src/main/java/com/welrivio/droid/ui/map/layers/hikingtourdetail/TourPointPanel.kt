/*
 * A bottom-sheet panel that shows one tour point, either a POI marker or a numbered waypoint, and
 * passes button taps to callbacks set by its owner. The sheet starts hidden. show() resets the
 * peek height to auto so the next onMeasure sets it from the header plus panelHeader, then
 * collapses the sheet on a later frame. Tapping the header switches between collapsed and
 * expanded. setHikingPoi and setWaypoint fill the same views and also build the geo URI that the
 * route button opens.
 */
package com.welrivio.droid.ui.map.layers.hikingtourdetail

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.extensions.categoryFilterDrawable
import app.extensions.mapIconDrawable
import app.extensions.openUri
import app.extensions.setOnClickAction
import app.map.clusters.PoiMarker
import app.map.clusters.TourOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mmv.mmtravel.R
import hiking.usecase.LetterIconDrawable
import java.net.URLEncoder
import java.util.Formatter
import java.util.Locale

class TourPointPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * BottomSheetBehavior.from throws unless this view's layout params carry a bottom-sheet
     * behavior, so this must not be read before the view sits in such a parent. The first read
     * also sets the hidden state.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<TourPointPanel> by lazy {
        BottomSheetBehavior.from(this).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Geo URI of the point last passed to setHikingPoi or setWaypoint. It is empty until one of
     * them runs, and RouteClickListener reads it.
     */
    private var mapUri = ""
    /**
     * Each callback is nullable and called with ?.invoke, so a tap before its setter runs does
     * nothing.
     */
    private var onCloseListener: (() -> Unit)? = null
    private var bookmarkListener: (() -> Unit)? = null
    private var noteListener: (() -> Unit)? = null
    private var ebookListener: (() -> Unit)? = null

    /**
     * These getters look the view up again on every access instead of caching it. They only
     * resolve after the inflate in init.
     */
    private val header: View get() = findViewById(R.id.header)
    private val closeButton: View get() = findViewById(R.id.closeButton)
    private val buttonBookmark: ImageButton get() = findViewById(R.id.buttonBookmark)
    private val buttonNote: ImageButton get() = findViewById(R.id.buttonNote)
    private val buttonEbook: View get() = findViewById(R.id.buttonEbook)
    private val nexticon: View get() = findViewById(R.id.nexticon)
    private val buttonRoute: View get() = findViewById(R.id.buttonRoute)
    private val panelHeader: View get() = findViewById(R.id.panelHeader)
    private val panelExtended: View get() = findViewById(R.id.panelExtended)
    private val elevationText: TextView get() = findViewById(R.id.elevationText)
    private val pointName: TextView get() = findViewById(R.id.pointName)
    private val icon: ImageView get() = findViewById(R.id.icon)
    private val iconImage: ImageView get() = findViewById(R.id.iconImage)

    init {
        // Inflating must come first, because every listener below is attached to a view found in
        // this layout.
        inflate(context, R.layout.map_hiking_tour_point_panel, this)
        header.setOnClickListener(this::onHeaderClick)
        closeButton.setOnClickListener(this::onCloseClick)

        buttonBookmark.setOnClickListener(this::onBookmarkClick)
        buttonNote.setOnClickAction {
            noteListener?.invoke()
        }
        buttonEbook.setOnClickListener(this::onEbookClick)
        nexticon.setOnClickListener(this::onNextClick)
        buttonRoute.setOnClickAction(RouteClickListener(context, this))
    }

    /**
     * Only collapsed and expanded swap. While the sheet is hidden, dragging or settling, a header
     * tap leaves the state as it is.
     */
    private fun onHeaderClick(view: View) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun onCloseClick(view: View) {
        onCloseListener?.invoke()
    }

    private fun onBookmarkClick(view: View) {
        bookmarkListener?.invoke()
    }


    private fun onEbookClick(view: View) {
        ebookListener?.invoke()
    }

    private fun onNextClick(view: View) {
        ebookListener?.invoke()
    }

    private fun collapseSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun updateBookmarkIcon(active: Boolean) {
        if (active) {
            buttonBookmark.setImageResource(R.drawable.bookmark_active_icon)
        } else {
            buttonBookmark.setImageResource(R.drawable.bookmark_default_icon)
        }
    }

    private fun updateNoteIcon(ready: Boolean) {
        if (ready) {
            buttonNote.setImageResource(R.drawable.note_ready_icon)
        } else {
            buttonNote.setImageResource(R.drawable.note_icon)
        }
    }

    fun hide() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Runs after the normal measure. When show() has set the peek height to auto, it is replaced
     * by header height plus panelHeader height, so the collapsed sheet shows just those two parts.
     * For example, 48px and 72px give a peek of 120px. Later measures keep that value until show()
     * resets it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (bottomSheetBehavior.peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
            bottomSheetBehavior.peekHeight = header.measuredHeight + panelHeader.measuredHeight
        }
    }

    fun show() {
        bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        // Posting defers the collapse to a later message, which gives a layout pass the chance to
        // replace the auto peek height first.
        post { collapseSheet() }
    }

    fun setBookmarkClickedListener(listener: () -> Unit) {
        bookmarkListener = listener
    }

    fun setEbookClickedListener(listener: () -> Unit) {
        ebookListener = listener
    }

    fun setHikingPoi(hikingPoi: PoiMarker) {
        val poi = hikingPoi.poi
        // Locale.US keeps a dot as the decimal separator in %f. URL-encoding the name stops spaces
        // or parentheses from breaking the query. For example, latitude 47.5, longitude 11.25 and
        // name "Alm Hut" give geo:0,0?q=47.500000,11.250000(Alm+Hut).
        mapUri = Formatter(Locale.US)
            .format(
                "geo:0,0?q=%f,%f(%s)",
                poi.latitude,
                poi.longitude,
                URLEncoder.encode(poi.name, "utf-8")
            )
            .toString()
        // The elevation row is hidden first so a previous point's value does not linger. It is
        // shown again only for a positive elevation, so zero or negative values keep it hidden.
        panelExtended.visibility = View.GONE

        val nameTextSize =
            resources.getDimensionPixelSize(R.dimen.hiking_tour_map_text_size_name)
        val categoryTextSize =
            resources.getDimensionPixelSize(R.dimen.hiking_tour_map_text_size_category)

        if (poi.elevation > 0) {
            panelExtended.visibility = View.VISIBLE
            elevationText.text = context.getString(
                R.string.hiking_point_panel_altitude_meters,
                poi.elevation
            )
        }
        // Name and root category form one text. The name uses the name size, then comes a space,
        // then the category in the category size and the secondary text color. Each span covers
        // its whole part.
        val namePart = SpannableString(poi.name)
        namePart.setSpan(
            AbsoluteSizeSpan(nameTextSize),
            0,
            poi.name.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val categoryPart = SpannableString(poi.rootCategory)
        categoryPart.setSpan(
            AbsoluteSizeSpan(categoryTextSize),
            0,
            poi.rootCategory.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        categoryPart.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.textColorLightSecondary
                )
            ),
            0,
            poi.rootCategory.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        pointName.text = TextUtils.concat(namePart, " ", categoryPart)

        // A map icon, when one exists, goes in iconImage. Otherwise the category filter drawable
        // for iconName goes in icon. The unused view is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        val drawable = poi.mapIconDrawable(context)
        if (drawable != null) {
            icon.visibility = View.INVISIBLE
            iconImage.visibility = View.VISIBLE
            iconImage.setImageDrawable(drawable)
        } else {
            iconImage.visibility = View.INVISIBLE
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(categoryFilterDrawable(poi.iconName, context))
        }
        // The ebook button appears only for hiking POIs.
        buttonEbook.visibility =
            if (hikingPoi.hiking) View.VISIBLE else View.GONE
        // selected drives the bookmark icon and highlighted drives the note icon.
        updateBookmarkIcon(hikingPoi.selected)
        updateNoteIcon(hikingPoi.highlighted)
    }

    fun setNoteClickedListener(listener: () -> Unit) {
        noteListener = listener
    }

    fun setOnCloseClickedListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    /**
     * Unlike setHikingPoi, this always shows the elevation row (the elevation is truncated to Int)
     * and always shows the ebook button. The URI label is the generic waypoint string, not the
     * comment.
     */
    fun setWaypoint(waypointWithFavorite: TourOverlay.WaypointWithFavorite) {
        val waypoint = waypointWithFavorite.waypoint
        mapUri = Formatter(Locale.US)
            .format(
                "geo:0,0?q=%f,%f(%s)",
                waypoint.latitude,
                waypoint.longitude,
                URLEncoder.encode(context.getString(R.string.hiking_point_panel_waypoint), "utf-8")
            )
            .toString()
        panelExtended.visibility = View.VISIBLE

        // A null comment falls back to the same generic waypoint string.
        pointName.text =
            waypointWithFavorite.waypoint.comment
                ?: context.getString(R.string.hiking_point_panel_waypoint)
        elevationText.text = context.getString(
            R.string.hiking_point_panel_altitude_meters,
            waypoint.elevation.toInt()
        )
        iconImage.visibility = View.INVISIBLE
        icon.visibility = View.VISIBLE
        // The icon is a letter drawable built from the waypoint's number, so iconImage is never
        // used here.
        val drawable = LetterIconDrawable(waypoint.number.toString())
        icon.setImageDrawable(drawable)
        buttonEbook.visibility = View.VISIBLE

        updateBookmarkIcon(waypointWithFavorite.isFavorite)
        updateNoteIcon(waypointWithFavorite.hasNote)
    }

    /**
     * A function object for setOnClickAction. It reads panel.mapUri at click time, so the route
     * always opens the point that was set last.
     */
    private class RouteClickListener(
        private val context: Context,
        private val panel: TourPointPanel
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            context.openUri(panel.mapUri)
        }
    }
}
