/*
 * Provides a bottom sheet panel that lists the points of interest in a map cluster, with a count,
 * a sort spinner and a close button. setPois fills the list and the spinner. Spinner choices
 * re-sort the panel's single adapter, and taps on rows go to the listener set with
 * setOnPoiClickedListener. collapse and expand move the sheet between hidden and expanded and
 * reset the list to the top, and a sheet callback does the same reset when a drag starts. That
 * callback is registered only while the view is attached to a window.
 */
package com.welrivio.droid.ui.map.layers.pois.poiclusterpanel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.map.clusters.PoiItem
import app.map.poi.MapPoiClusterAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.R

class PoiClusterPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var poiClickListener : ((PoiItem) -> Unit)? = null

    private var pois = mutableListOf<PoiItem>()
    /**
     * Built once with the initial empty list; later contents arrive through setItems in setPois.
     */
    private val poiAdapter = MapPoiClusterAdapter(pois) { onPoiClicked(it) }
    /**
     * Lazy because BottomSheetBehavior.from needs the view's CoordinatorLayout layout params with
     * a BottomSheetBehavior attached, and those are not set while the constructor runs. It throws
     * if they are missing.
     */
    private val bottomSheetBehavior : BottomSheetBehavior<PoiClusterPanel> by lazy { BottomSheetBehavior.from(this) }

    init {
        inflate(context, mmv.mmtravel.R.layout.map_poi_cluster_panel, this)
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener{ onCloseClicked(it)}
    }

    /**
     * Taps that arrive before a listener is set are dropped.
     */
    private fun onPoiClicked(it: PoiItem) {
        val listener = poiClickListener
        if(listener != null) listener(it)
    }

    private fun onCloseClicked(v: View) {
        collapse()
    }

    fun collapse() {
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun expand() {
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Scrolls back to the first row as soon as a drag starts, the same reset that collapse and
     * expand perform.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback)
    }

    /**
     * Removing the callback here pairs with the add on attach, so re-attaching does not register
     * it twice.
     */
    override fun onDetachedFromWindow() {
        bottomSheetBehavior.removeBottomSheetCallback(sheetCallback)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if(visibility == VISIBLE) collapse()
    }

    fun setOnPoiClickedListener(listener: (PoiItem) -> Unit) {
        this.poiClickListener = listener
    }

    /**
     * An empty list returns at once and leaves the previous rows, count and spinner as they were.
     * The count text is the list size followed by a localized label, for example 3 items give "3 "
     * plus the label. Each call builds a new spinner adapter and listener.
     */
    @SuppressLint("SetTextI18n")
    fun setPois(mapPois: List<PoiItem>) {
        if(mapPois.isEmpty()) return

        this.pois = mapPois.toMutableList()
        findViewById<TextView>(R.id.poiClusterCount).text = "${mapPois.size} ${resources.getString(mmv.mmtravel.R.string.map_poi_cluster_panel_poi_count_label)}"

        val spinnerAdapter =  ArrayAdapter<String>(context,
            mmv.mmtravel.R.layout.map_poi_cluster_panel_sort_spinner_item,
                resources.getStringArray(mmv.mmtravel.R.array.map_poi_cluster_panel_spinner_items))
        spinnerAdapter.setDropDownViewResource(mmv.mmtravel.R.layout.map_poi_cluster_panel_sort_spinner_dropwdown_item)
        findViewById<AppCompatSpinner>(R.id.poiSortSpinner).adapter = spinnerAdapter
        val spinner = findViewById<AppCompatSpinner>(R.id.poiSortSpinner)
        if (spinner != null) {
            spinner.onItemSelectedListener = SpinnerItemSelectedListener(spinner, this)
        }


        poiAdapter.setItems(pois.toMutableList())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = poiAdapter
    }

    class SpinnerItemSelectedListener(private val spinner : AppCompatSpinner,
                                      private val panel: PoiClusterPanel) : AdapterView.OnItemSelectedListener {
        /**
         * The sort is chosen by comparing the selected entry's text with the first spinner string
         * resource. A match sorts by name, and any other entry sorts by category.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if(spinner.getItemAtPosition(position).toString() ==
                panel.resources.getString(mmv.mmtravel.R.string.map_poi_cluster_panel_spinner_item1)){
               panel.poiAdapter.sortByName()
            }else{
                panel.poiAdapter.sortByCategory()
            }
        }
       override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
