/*
 * Shows tours on the map as clustered graphics, and drives a tour detail panel, a tour list panel,
 * a list dialog and the toolbar menu items. Data comes from the ToursLayerViewModel LiveData that
 * show() observes: mapTours feeds setTours, which builds the cluster tree and the cluster manager.
 * selectedTour draws that one tour's track into a separate overlay and opens the panels. Map taps,
 * list clicks and the dialog all push a selection back into the view model, so the selectedTour
 * observer is the single place that reacts to it. toursLayerViewModel must be assigned before
 * show(), the menu or any panel listener runs, and refreshLayer does nothing until setTours has
 * run.
 */
package com.welrivio.droid.ui.map.layers.tours

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import app.extensions.navigateIfFound
import app.map.clusters.TourClusterRenderer
import app.map.clusters.TourGraphic
import app.mapview.MapArguments
import app.mapview.MapFragment
import app.reports.ToursLayerViewModel
import app.tourlist.TourListDialogFragment
import clustering.ClusterManager
import clustering.ClusterTree
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.welrivio.droid.ui.map.layers.ElementsMapLayer
import com.welrivio.droid.ui.search.SearchFragment
import mmv.mmtravel.R
import search.SearchType

class ToursGraphicalLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ElementsMapLayer<TourGraphic>(context, attrs, defStyleAttr), TourListDialogFragment.Listener {
    /**
     * Lateinit, so the owner must set it before show() or the init listeners fire; otherwise the
     * first access throws.
     */
    lateinit var toursLayerViewModel: ToursLayerViewModel
    /**
     * Holds only the selected tour's track, apart from the cluster graphics in the base class
     * graphicsOverlay.
     */
    private val tourGraphicsOverlay = GraphicsOverlay()
    /**
     * One dialog instance is reused; its listener is assigned on each button click.
     */
    private val tourDialog = TourListDialogFragment()
    private var tourRenderer: ClusterManager<TourGraphic>? = null
    private var selectedTour: TourGraphic? = null
    /**
     * Mirrors the view model's subscriptionFlags and picks the ebook route or the premium
     * subscription route.
     */
    private var ebookAccessible = false
    private var tourGraphicsList: ClusterTree<TourGraphic>? = null
    /**
     * These getters look the view up on every access, so they work only after the inflate call in
     * init.
     */
    private val toursButton get() = findViewById<Button>(R.id.toursButton)
    private val tourPanel get() = findViewById<TourPanel>(R.id.tourPanel)
    private val tourListPanel get() = findViewById<TourListPanel>(R.id.tourListPanel)
    private val tourPanelCoordinatorLayout get() = findViewById<CoordinatorLayout>(R.id.tourPanelCoordinatorLayout)
    private val tourListPanelCoordinatorLayout get() = findViewById<CoordinatorLayout>(R.id.tourListPanelCoordinatorLayout)
    /**
     * Ids that match no element are silently ignored.
     */
    private fun selectTourById(id: Long) {
        val tour = elements.firstOrNull { it.tour.id == id } ?: return
        showTourButton(tour)
    }

    /**
     * The button title changes only for entity-kind arguments, but the track is drawn in either
     * case.
     */
    private fun showTourButton(mapTour: TourGraphic) {
        if (toursLayerViewModel.mapArguments.isEntityKind()) {
            toursButton.setText(mapTour.tour.title)
            toursButton.visibility = VISIBLE
        }
        showTour(mapTour)
    }

    /**
     * The non-null assertion relies on callers: createMenu calls this only when a tour is
     * selected, and the bookmark menu item exists only then.
     */
    private fun setMenuBookmarkicon(item: MenuItem?) {
        item?.let {
            val bookmark = if (toursLayerViewModel.selectedTour.value!!.isLabelVisible)
                ContextCompat.getDrawable(context, R.drawable.bookmark_active_icon)
            else
                ContextCompat.getDrawable(context, R.drawable.bookmark_default_icon)
            item.icon = bookmark
        }
    }

    /**
     * The icon reflects the selected tour's isHighlighted flag. With no selection, the icon is
     * left unchanged.
     */
    private fun setMenuNotesIcon(item: MenuItem?) {
        item?.let { menuItem ->
            context?.let {
                toursLayerViewModel.selectedTour.value?.let {
                    val icon = if (it.isHighlighted)
                        ContextCompat.getDrawable(context, R.drawable.note_ready_icon)
                    else ContextCompat.getDrawable(context, R.drawable.note_icon)
                    menuItem.icon = icon
                }
            }
        }
    }

    private fun setMenuSearchIcon(item: MenuItem?) {
        item?.let { menuItem ->
            context?.let {
                val searchIcon = ContextCompat.getDrawable(it, R.drawable.search_icon)
                menuItem.icon = searchIcon
            }
        }
    }


    /**
     * dismiss() can throw when the dialog is not attached, so the failure is swallowed.
     */
    private fun dismissTourDialog() {
        try {
            tourDialog.dismiss()
        } catch (e: Exception) {
            // The dialog may not be attached.
        }
    }

    /**
     * Clears every element's graphics from the track overlay first, so at most this one track
     * stays drawn there. It passes the share of the map not covered by the panels.
     */
    fun showTour(mapTour: TourGraphic) {
        elements.forEach {
            it.clearOverlay(tourGraphicsOverlay)
            it.isTrackVisible = false
        }
        mapTour.isTrackVisible = true
        mapTour.addTo(
            tourGraphicsOverlay,
            mapView,
            getVisibleMapPercent(),
            ContextCompat.getColor(context, R.color.dorlaTecTrackPrimary)
        )
        refreshLayer()
    }

    /**
     * Only resets the flags; graphics already in the track overlay remain until a caller runs
     * clearOverlay.
     */
    fun clearSelection() {
        elements.forEach { it.isTrackVisible = false }
        refreshLayer()
    }

    /**
     * A new cluster tree and manager replace the old ones, so clusters from a previous list are
     * dropped. The list panel gets the view model's current mapTours, which is the same list when
     * this is called from the observer.
     */
    fun setTours(tours: List<TourGraphic>) {
        elements = tours
        tourListPanel.setFullHeight(mapView.height / 2)
        tourListPanel.setTours(toursLayerViewModel.mapTours.value!!)
        tourGraphicsList = ClusterTree(TourClusterRenderer(context), tours)
        tourRenderer = ClusterManager(false)
        refreshLayer()
    }

    /**
     * Restores the button that was hidden when the dialog was opened.
     */
    override fun onDismissed() {
        toursButton.visibility = VISIBLE
    }

    override fun onTourSelected(id: Long) {
        dismissTourDialog()
        selectTourById(id)
    }

    /**
     * Returns false and clears the view model selection when the overlay is hidden, nothing was
     * hit, or the graphic lacks TOUR_KEY. Otherwise it returns true and selects every item of the
     * hit graphic's cluster; for example, a cluster of three tours selects three. If the manager
     * knows no cluster for the graphic, the selection becomes empty but true is still returned.
     */
    override fun onGraphicIdentified(graphic: Graphic?): Boolean {
        clearSelection()
        if (!graphicsOverlay.isVisible) {
            toursLayerViewModel.selectTours(emptyList())
            return false
        }
        if (graphic == null) {
            toursLayerViewModel.selectTours(emptyList())
            return false
        }
        if (!graphic.attributes.containsKey(TOUR_KEY)) {
            toursLayerViewModel.selectTours(emptyList())
            return false
        }
        tourRenderer?.getClusterForGraphic(graphic)?.let { cluster ->
            toursLayerViewModel.selectTours(cluster.getItems())
        } ?: toursLayerViewModel.selectTours(emptyList())
        return true
    }

    override fun show(mapArguments: MapArguments) {
        // Only entity-kind arguments activate this layer; any other kind leaves it untouched.
        if (mapArguments.primaryId != MapArguments.KIND_ENTITY) {
            return
        }
        super.show(mapArguments)
        toursButton.visibility =
            if (toursLayerViewModel.mapArguments.isEntityKind()) VISIBLE else GONE
        // Observers use mapFragment as lifecycle owner, so they stop with the fragment.
        toursLayerViewModel.mapTours.observe(mapFragment) { mapTours: List<TourGraphic>? ->
            mapTours?.let {
                setTours(it)
            }
        }
        toursLayerViewModel.subscriptionFlags.observe(mapFragment) {
            it?.let {
                ebookAccessible = it
            }
        }
        // refreshMenu makes createMenu run again, adding or dropping the bookmark and notes items.
        toursLayerViewModel.selectedTour.observe(mapFragment) { mapTour: TourGraphic? ->
            mapFragment.refreshMenu()
            if (mapTour != null) {
                showTour(mapTour)
                tourPanel.setTour(mapTour)
                tourPanel.showTour()
                tourListPanel.hide()
                selectedTour = mapTour
            } else {
                clearSelection()
                elements.forEach { it.clearOverlay(tourGraphicsOverlay) }
                tourListPanel.hide()
                tourPanel.hideTour()
            }
        }
        toursLayerViewModel.viewpoint.observe(mapFragment) { viewpoint: Viewpoint? ->
            if (viewpoint != null) {
                mapView.setViewpoint(viewpoint)
            }
        }
        toursLayerViewModel.updated.observe(mapFragment) { updated: Boolean? ->
            if (updated == true) {
                mapFragment.refreshMenu()
            }
        }
        toursLayerViewModel.observeSources()
        toursButton.text = context.getString(R.string.single_map_tours_button)
        // Offline, the dialog opens and the button is hidden until onDismissed; online, the list
        // panel expands instead.
        toursButton.setOnClickListener {
            if (toursLayerViewModel.mapArguments.offline) {
                tourDialog.show(activity.supportFragmentManager, "dialog")
                toursButton.visibility = INVISIBLE
            } else {
                tourListPanel.expand()
            }
            tourDialog.listener = this@ToursGraphicalLayer
        }
    }

    /**
     * Each panel's visible height is its coordinator's measured height minus the panel's top. With
     * a map height of 1000, a coordinator of 1000 and a tour panel top of 700, that panel takes
     * 300. A collapsed list panel whose top is at 1000 takes 0, which leaves 700.
     */
    fun getVisibleMapHeight(): Int {
        val tourPanelHeight = tourPanelCoordinatorLayout.measuredHeight - tourPanel.top
        val tourListPanelHeight = tourListPanelCoordinatorLayout.measuredHeight - tourListPanel.top
        return mapView.height - tourPanelHeight - tourListPanelHeight
    }

    /**
     * Continuing the example: 700 / 1000 gives 0.7.
     */
    fun getVisibleMapPercent(): Float {
        return getVisibleMapHeight().toFloat() / mapView.height
    }

    override fun removeGraphicsOverlay() {
        super.removeGraphicsOverlay()
        // Removes the track overlay together with the base overlay.
        mapView.graphicsOverlays?.remove(tourGraphicsOverlay)
    }

    /**
     * Inserts the track overlay at index 0 of the map's overlay list, and only if it is not
     * already present.
     */
    override fun addOverlay() {
        if (!mapView.graphicsOverlays.contains(tourGraphicsOverlay)) {
            mapView.graphicsOverlays?.add(0, tourGraphicsOverlay)
        }
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.tour_bookmark -> {
                // The icon is re-read from selectedTour after the toggle, so it shows the new
                // favorite state.
                toursLayerViewModel.toggleFavorite(toursLayerViewModel.selectedTour.value)
                setMenuBookmarkicon(item)
                return true
            }
            R.id.search -> {
                val args = Bundle().apply {
                    putSerializable(SearchFragment.SEARCH_TYPE_KEY, SearchType.TOUR)
                }
                mapFragment.findNavController().navigateIfFound(R.id.action_mapTours_to_search, args)
                return true
            }
            R.id.tour_notes -> {
                // Navigates only when a tour is selected, passing its chapterOpsId under the key
                // "selectedTour"; the item counts as handled either way.
                val t = toursLayerViewModel.selectedTour.value?.tour
                t?.let {
                    val args = Bundle().apply {
                        putString("selectedTour", t.chapterOpsId)
                    }
                    mapFragment.findNavController().navigateIfFound(R.id.action_mapTours_to_createNotesDialogFragment, args)
                }
                return true
            }
            else -> return false
        }
    }

    override fun refreshLayer() {
        // Null until setTours runs. The renderer is created in the same call, which is why the
        // assertion below holds.
        if (tourGraphicsList == null) {
            return
        }
        val renderer = tourRenderer!!
        // Existing clusters refresh their graphics before the manager re-clusters for the current
        // zoom level and direction.
        renderer.getClusters().forEach {
            it.refreshGraphics()
        }
        renderer.update(tourGraphicsList!!, graphicsOverlay, mapView, lastZoomLevel, zoomDirection)
    }

    override fun createMenu(menu: Menu) {
        // Bookmark and notes items appear only while a tour is selected; search is always added.
        if (toursLayerViewModel.selectedTour.value != null) {
            menu.add(Menu.NONE, R.id.tour_bookmark, 1, R.string.tour_bookmark).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }.apply {
                setMenuBookmarkicon(this)
            }
            menu.add(Menu.NONE, R.id.tour_notes, Menu.NONE, R.string.create_notes_title)?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }.let {
                setMenuNotesIcon(it)
            }
        }
        menu.add(Menu.NONE, R.id.search, 2, "Search")?.apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }.let {
            setMenuSearchIcon(it)
        }
    }

    companion object {
        /**
         * Attribute key that onGraphicIdentified requires on a tapped graphic.
         */
        val TOUR_KEY = "Tour"

        val WAYPOINT_KEY = "WAYPOINT"
    }

    init {
        // Must run before any panel lookup, since the view getters search this inflated layout.
        inflate(context, R.layout.map_view_tours_graphical_layer, this)
        tourPanel.setOnCloseClickedListener {
            // Closing clears the view model selection and also removes the track graphics
            // directly.
            toursLayerViewModel.selectTours(emptyList())
            elements.forEach { it.clearOverlay(tourGraphicsOverlay) }
            tourPanel.hideTour()
        }
        tourPanel.setStartTourClickedListener { mapTour: TourGraphic ->
            if (mapFragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val mapArgs = MapArguments()
                // The detail screen receives viewpoint-kind map arguments keyed by the tour's
                // chapterOpsId.
                mapArgs.primaryId = MapArguments.KIND_VIEWPOINT
                mapArgs.secondaryId = MapArguments.KIND_NONE
                mapArgs.entityKey = mapTour.tour.chapterOpsId
                MapFragment.createBundle(mapArgs).apply {
                    putString("fragmentType", "map")
                }.let { bundle ->
                    toursLayerViewModel.onLeavingMap()
                    findNavController()
                        .navigateIfFound(R.id.action_map_tours_to_tour_detail, bundle)
                }
            }
        }
        tourPanel.setNavtoEbookClickedListener {
            // Without ebook access, the button leads to the premium subscription screen instead.
            if (ebookAccessible) {
                toursLayerViewModel.onLeavingMap()
                findNavController()
                    .navigateIfFound(R.id.action_map_to_ebook)
            } else {
                findNavController()
                    .navigateIfFound(R.id.action_mapTours_to_premiumSubscription)
            }
        }
        // A list click selects just that tour; the selectedTour observer then draws it and opens
        // the panel.
        tourListPanel.setOnTourClickedListener { tour: TourGraphic ->
            toursLayerViewModel.selectTours(
                listOf(
                    tour
                )
            )
        }
    }
}
