/*
 * Shows a list of tours in a bottom sheet and passes a tapped tour to a registered callback. The
 * close button, hide() and a newly visible panel all hide the sheet, and expand() opens it fully.
 * Every hide and expand, and the start of any drag, first scrolls the list back to its first item.
 * The drag callback is registered only while the view is attached.
 */
package com.welrivio.droid.ui.map.layers.tours

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.map.clusters.TourGraphic
import app.reports.MapTourAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.welrivio.droid.R

class TourListPanel @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * BottomSheetBehavior.from needs this view's layout params to carry a bottom-sheet behavior,
	 * as inside a CoordinatorLayout; lazy defers the lookup past construction.
	 */
	private val bottomSheetBehavior: BottomSheetBehavior<TourListPanel> by lazy {
		BottomSheetBehavior.from(this)
	}
	private var onTourClickedListener: ((TourGraphic) -> Unit)? = null
	private var tours: List<TourGraphic> = emptyList()
	/**
	 * Both getters repeat findViewById on every access instead of caching the view.
	 */
	private val closeButton get() = findViewById<ImageButton>(R.id.closeButton)
	private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)

	init {
		inflate(context, mmv.mmtravel.R.layout.map_tour_list_panel, this)

		closeButton.setOnClickListener { hide() }
	}

	/**
	 * Scrolling to position 0 first makes the list reopen at its first tour.
	 */
	fun hide() {
		recyclerView.scrollToPosition(0)
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
	}

	fun expand() {
		recyclerView.scrollToPosition(0)
		bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
	}

	private val sheetCallback = object : BottomSheetCallback() {
			override fun onStateChanged(bottomSheet: View, newState: Int) {
				if (newState == BottomSheetBehavior.STATE_DRAGGING) {
					recyclerView.scrollToPosition(0)
				}

			}

			override fun onSlide(bottomSheet: View, slideOffset: Float) {
			}
		}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		bottomSheetBehavior.addBottomSheetCallback(sheetCallback)
	}

	override fun onDetachedFromWindow() {
		bottomSheetBehavior.removeBottomSheetCallback(sheetCallback)
		super.onDetachedFromWindow()
	}

	/**
	 * Any time the panel becomes visible the sheet is forced hidden, so showing the list takes an
	 * explicit expand() call.
	 */
	override fun onVisibilityChanged(changedView: View, visibility: Int) {
		super.onVisibilityChanged(changedView, visibility)
		if (visibility == View.VISIBLE) {
			hide()
		}
	}

	/**
	 * The list gets the given height minus the header's current height: 1200 with a 200-pixel
	 * header gives 1000; before layout the header reads 0. The cast assumes LinearLayout params.
	 */
	fun setFullHeight(height: Int) {
		val params = recyclerView.layoutParams as LayoutParams
		val headerHeight = findViewById<RelativeLayout>(R.id.header).height
		params.height = height - headerHeight
		recyclerView.layoutParams = params
	}

	fun setOnTourClickedListener(listener: (TourGraphic) -> Unit) {
		onTourClickedListener = listener
	}

	/**
	 * An empty list returns early and keeps the previous adapter. The adapter's lambda reads
	 * onTourClickedListener at click time, so a listener set later still gets the clicks.
	 */
	fun setTours(items: List<TourGraphic>) {
		if (items.isEmpty()) {
			return
		}
		tours = items
		recyclerView.adapter =
				MapTourAdapter(items) { onTourClickedListener?.invoke(it) }
	}
}
