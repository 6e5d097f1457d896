/*
 * Shows GPX tours as clustered graphics on the map, with a button that opens a tour picker dialog.
 * show subscribes to the view model's LiveData and then calls load. Loaded tours become elements
 * and a ClusterTree, and refreshLayer has the ClusterManager redraw the clusters into
 * graphicsOverlay at the current zoom. Picking a tour in the dialog or tapping a cluster calls
 * selectTours. The layer reacts to selectedTour by drawing that tour in tourOverlay, relabelling
 * the button and rebuilding the menu with a bookmark toggle.
 */
package com.welrivio.droid.ui.map.layers.gpxtours

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import app.extensions.bookTypeAndYear
import app.map.clusters.TourClusterRenderer
import app.map.clusters.TourGraphic
import app.mapview.MapArguments
import app.tourlist.TourListDialogFragment
import tours.ToursLayerViewModel
import clustering.ClusterManager
import clustering.ClusterTree
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.welrivio.droid.ui.map.layers.ElementsMapLayer
import mmv.mmtravel.R

class GpxToursGraphicalLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ElementsMapLayer<TourGraphic>(context, attrs, defStyleAttr), TourListDialogFragment.Listener {
    /**
     * Graphics without this attribute key are ignored by onGraphicIdentified, which then clears
     * the selection.
     */
    companion object {
        private const val TOUR_KEY = "Tour"
        val tourKey: String
            get() = TOUR_KEY
    }

    /**
     * Must be assigned before show, createMenu or onMenuItemSelected runs.
     */
    lateinit var toursLayerViewModel: ToursLayerViewModel
    /**
     * Both stay null until setTours runs, and refreshLayer returns early while tourRenderer is
     * null.
     */
    private var tourRenderer: ClusterTree<TourGraphic>? = null
    private var tourGraphicUpdater: ClusterManager<TourGraphic>? = null
    /**
     * Holds the selected tour's drawing; addOverlay puts it at index 0, ahead of the cluster
     * overlay that setMapView added.
     */
    private val tourOverlay = GraphicsOverlay()
    private val tourPickerDialog = TourListDialogFragment()
    /**
     * Looked up on every access, so it resolves only after init has inflated the layout.
     */
    private val toursButton get() = findViewById<Button>(R.id.toursButton)

    init {
        inflate(context, R.layout.map_view_gpxtours_graphical_layer, this)
        toursButton.text = context.getString(R.string.single_map_tours_button)
        toursButton.setOnClickListener {
            this@GpxToursGraphicalLayer.onToursButtonClicked(it)
        }
    }

    /**
     * The menu is refreshed first so the bookmark item appears or disappears. A null tour clears
     * every element from tourOverlay and restores the default label.
     */
    private fun onSelectedTourChanged(tour: TourGraphic?) {
        mapFragment.refreshMenu()
        tour?.let {
            toursButton.text = it.tour.title
            drawSelectedTour(it)
        } ?: run {
            toursButton.text = context.getString(R.string.single_map_tours_button)
            elements.forEach {
                it.clearOverlay(tourOverlay)
            }
        }
    }

    private fun onViewpointChanged(viewpoint: Viewpoint?) {
        viewpoint?.let {
            mapView.setViewpoint(it)
        }
    }

    private fun setMenuBookmarkicon(item: MenuItem?) {
        item?.let {
            // Reads the selected tour after toggleBookmark, so the icon shows the new label state.
            val isLabelVisible = toursLayerViewModel.selectedTour.value!!.isLabelVisible
            it.icon = if (isLabelVisible) {
                ContextCompat.getDrawable(context, R.drawable.bookmark_active_icon)
            } else {
                ContextCompat.getDrawable(context, R.drawable.bookmark_default_icon)
            }
        }
    }

    private fun onToursButtonClicked(view: View) {
        tourPickerDialog.show(activity.supportFragmentManager, "dialog")
        tourPickerDialog.listener = this
    }

    private fun dismissTourPicker() {
        // Exceptions from dismiss are swallowed, so onTourSelected still goes on to select the
        // tour.
        try {
            tourPickerDialog.dismiss()
        } catch (e: Exception) {
        }
    }

    private fun drawSelectedTour(tour: TourGraphic) {
        // Clears every element first, so the new tour replaces any earlier drawing.
        elements.forEach {
            it.clearOverlay(tourOverlay)
        }
        tour.addTo(tourOverlay, mapView, color = ContextCompat.getColor(context, R.color.colorAccent))
        refreshLayer()
    }

    private fun onButtonVisibilityChanged(visible: Boolean?) {
        // A null value leaves the button's visibility unchanged.
        visible?.let {
            if (it)
                toursButton.visibility = View.VISIBLE
            else
                toursButton.visibility = View.GONE
        }
    }

    private fun onToursLoaded(list: List<TourGraphic>?) {
        list?.let {
            setTours(list)
        }
    }

    fun setTours(tours: List<TourGraphic>) {
        // Each call replaces elements and builds a new ClusterTree and ClusterManager, then
        // clusters at the current zoom.
        elements = tours
        val tourClusterRenderer = TourClusterRenderer(context)
        tourRenderer = ClusterTree(tourClusterRenderer, tours)
        tourGraphicUpdater = ClusterManager(false)
        refreshLayer()
    }

    override fun onDismissed() {
        // The button is shown again whenever the picker closes.
        toursButton.visibility = View.VISIBLE
    }

    override fun onTourSelected(id: Long) {
        dismissTourPicker()
        // An id that matches no element selects nothing and keeps the current selection.
        elements.find { it.tour.id == id }?.let {
            toursLayerViewModel.selectTours(listOf(it))
        }
    }

    override fun onGraphicIdentified(graphic: Graphic?): Boolean {
        // Each early exit clears the selection and returns false. A tour graphic returns true even
        // when no cluster matches.
        if (!graphicsOverlay.isVisible) {
            toursLayerViewModel.selectTours(listOf())
            return false
        }
        if (graphic == null) {
            toursLayerViewModel.selectTours(listOf())
            return false
        }
        if (!graphic.attributes.containsKey(TOUR_KEY)) {
            toursLayerViewModel.selectTours(listOf())
            return false
        }

        // The tapped graphic maps back to its cluster, and all of its items are selected, e.g. a
        // cluster of three tours selects those three.
        val cluster = tourGraphicUpdater?.getClusterForGraphic(graphic)
        if (cluster != null) {
            toursLayerViewModel.selectTours(cluster.getItems())
        } else {
            toursLayerViewModel.selectTours(listOf())
        }
        return true
    }

    override fun show(mapArguments: MapArguments) {
        // Unless primaryId equals KIND_NONE, this returns before super.show, so visibility and the
        // observers stay as they were.
        if (mapArguments.primaryId != MapArguments.KIND_NONE) {
            return
        }
        super.show(mapArguments)
        mapFragment.setTitle(toursLayerViewModel.product.title)
        mapFragment.setSubtitle(toursLayerViewModel.product.bookTypeAndYear(context))
        // Observers live as long as mapFragment's lifecycle; load runs after subscribing, so its
        // results reach onToursLoaded.
        toursLayerViewModel.buttonVisible.observe(mapFragment, this::onButtonVisibilityChanged)
        toursLayerViewModel.tours.observe(mapFragment, this::onToursLoaded)
        toursLayerViewModel.selectedTour.observe(mapFragment, this::onSelectedTourChanged)
        toursLayerViewModel.viewpoint.observe(mapFragment, this::onViewpointChanged)
        toursLayerViewModel.load()
    }

    override fun addOverlay() {
        if (!mapView.graphicsOverlays.contains(tourOverlay)) {
            mapView.graphicsOverlays?.add(0, tourOverlay)
        }
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        // Handles only the bookmark item; the icon is updated right after toggling.
        if (item!!.itemId == R.id.tour_bookmark) {
            toursLayerViewModel.toggleBookmark(toursLayerViewModel.selectedTour.value)
            setMenuBookmarkicon(item)
            return true
        }
        return false
    }

    override fun refreshLayer() {
        // The !! below rely on this check: setTours sets tourRenderer and tourGraphicUpdater
        // together.
        if (tourRenderer == null || elements.isEmpty()) return

        // Clusters are rebuilt from the zoom state that MapLayer keeps in lastZoomLevel and
        // zoomDirection.
        tourGraphicUpdater!!.update(tourRenderer!!, graphicsOverlay, mapView, lastZoomLevel, zoomDirection)
    }

    override fun createMenu(menu: Menu) {
        var menuBookmark = menu.findItem(R.id.tour_bookmark)
        // Added only if missing, so repeated calls make one item. With no selected tour it is
        // removed again, and the next call re-adds it.
        if (menuBookmark == null) {
            menuBookmark = menu.add(Menu.NONE, R.id.tour_bookmark, 1, R.string.tour_bookmark)!!
            menuBookmark.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        if (toursLayerViewModel.selectedTour.value == null)
            menu.removeItem(R.id.tour_bookmark)
        else
            setMenuBookmarkicon(menuBookmark)
    }
}
