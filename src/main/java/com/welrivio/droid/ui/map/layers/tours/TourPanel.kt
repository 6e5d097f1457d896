/*
 * Shows one tour's name and description in a bottom sheet with start, ebook and close buttons,
 * each forwarding to its listener. The expected order is setTour, then showTour: showTour sets the
 * peek height to the auto sentinel, and the next onMeasure replaces it with the summed heights of
 * the header, tour header and description, so the collapsed sheet shows just those. Tapping the
 * header toggles between collapsed and expanded. hideTour clears the tour, and a panel that
 * becomes visible with no tour hides itself.
 */
package com.welrivio.droid.ui.map.layers.tours

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.map.clusters.TourGraphic
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.PEEK_HEIGHT_AUTO
import com.welrivio.droid.R

class TourPanel @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	val bottomSheetBehavior: BottomSheetBehavior<TourPanel> by lazy { BottomSheetBehavior.from(this) }
	/**
	 * Null means no tour, so the start button does nothing and a newly visible panel hides itself.
	 */
	var mapTour: TourGraphic? = null
	private var onCloseClickedListener: (() -> Unit)? = null
	private var startTourClickedListener: ((TourGraphic) -> Unit)? = null
	private var navToEbookClickedListener: (() -> Unit)? = null

	init {
		inflate(context, mmv.mmtravel.R.layout.map_tour_panel, this)

		// Tapping the header toggles between collapsed and expanded; in any other state it leaves
		// the sheet alone but still scrolls the content to the top.
		findViewById<RelativeLayout>(R.id.header).setOnClickListener {
			if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
				bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
			} else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
			}
			findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
		}

		findViewById<Button>(R.id.navigateToEbookBtn).setOnClickListener {
			navToEbookClickedListener?.invoke()
		}

		findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
			onCloseClickedListener?.invoke()
		}

		findViewById<Button>(R.id.startTourButton).setOnClickListener {
			mapTour?.let { startTourClickedListener?.invoke(it) }
		}
	}

	/**
	 * Clearing mapTour also disarms the start button.
	 */
	fun hideTour() {
		mapTour = null
		findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
	}

	/**
	 * Resetting the peek height to the auto sentinel makes the next onMeasure recompute it, so
	 * text set by setTour is measured into the collapsed height.
	 */
	fun showTour() {
		bottomSheetBehavior.peekHeight = PEEK_HEIGHT_AUTO
		findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
	}

	/**
	 * Resets the content scroll as soon as the user starts dragging the sheet.
	 */
	private val sheetCallback = object : BottomSheetCallback() {
			override fun onStateChanged(bottomSheet: View, newState: Int) {
				if (newState == BottomSheetBehavior.STATE_DRAGGING) {
					findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
				}

			}

			override fun onSlide(bottomSheet: View, slideOffset: Float) {
			}
		}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		bottomSheetBehavior.addBottomSheetCallback(sheetCallback)
	}

	/**
	 * Removing the callback on detach pairs with adding it on attach, so re-attaching does not
	 * register it twice.
	 */
	override fun onDetachedFromWindow() {
		bottomSheetBehavior.removeBottomSheetCallback(sheetCallback)
		super.onDetachedFromWindow()
	}

	/**
	 * The children's measuredHeight values are read after super.onMeasure has measured them, and
	 * the sum is stored only while the peek height is the auto sentinel, so it stays fixed until
	 * showTour resets it: 120 + 80 + 200 gives a 400-pixel peek.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// Collapsed sheet shows the header, the tour header and the description
		if (bottomSheetBehavior.peekHeight == PEEK_HEIGHT_AUTO) {
			bottomSheetBehavior.peekHeight = findViewById<RelativeLayout>(R.id.header).measuredHeight +
					findViewById<LinearLayout>(R.id.tourHeader).measuredHeight +
					findViewById<TextView>(R.id.tourDescription).measuredHeight
		}
	}

	/**
	 * With a tour set, becoming visible leaves the sheet in whatever state it had.
	 */
	override fun onVisibilityChanged(changedView: View, visibility: Int) {
		super.onVisibilityChanged(changedView, visibility)
		if (visibility == View.VISIBLE && mapTour == null) {
			hideTour()
		}
	}

	/**
	 * Returns the auto sentinel, not a pixel size, until onMeasure has replaced it.
	 */
	val visibleHeight: Int
		get() = bottomSheetBehavior.peekHeight

	fun setNavtoEbookClickedListener(listener: () -> Unit) {
		navToEbookClickedListener = listener
	}

	fun setOnCloseClickedListener(listener: () -> Unit) {
		onCloseClickedListener = listener
	}

	fun setStartTourClickedListener(listener: (TourGraphic) -> Unit) {
		startTourClickedListener = listener
	}

	/**
	 * Only mapTour and the texts change; the sheet state and peek height stay as they were until
	 * showTour.
	 */
	fun setTour(tour: TourGraphic) {
		mapTour = tour
		findViewById<TextView>(R.id.tourName).text = tour.tour.title
		findViewById<TextView>(R.id.tourDescription).text = tour.tour.description
	}
}
