/*
 * Shows points of interest as clustered graphics on an ArcGIS map view, driven by LiveData from a
 * view model. Once `show()` passes its filter, it starts observing the view model and asks it to
 * load. Each new cluster tree goes to a `ClusterManager`, which draws into the inherited graphics
 * overlay. Selecting a POI highlights it, zooms to it and opens a lazily inflated panel, while
 * taps on cluster graphics send their items back to the view model or list them in a cluster
 * panel. The toolbar menu is rebuilt from the view model's current selection, so
 * `poisLayerViewModel` must be assigned before `show()`, filter clicks or menu calls.
 */
package com.welrivio.droid.ui.map.layers.pois

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import clustering.ClusterManager
import clustering.ClusterTree
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.welrivio.droid.ui.map.layers.ElementsMapLayer
import com.welrivio.droid.ui.map.layers.pois.poiclusterpanel.PoiClusterPanel
import com.welrivio.droid.ui.search.SearchFragment
import app.common.applyLightBackground
import app.common.buildColoredAlert
import app.extensions.navigateIfFound
import app.logging.Logger
import app.map.clusters.PoiItem
import app.mapview.MapArguments
import mmv.mmtravel.R
import search.SearchType
import app.map.PoisLayerViewModel
import app.velvovo.VelvoVo

class PoisGraphicalLayer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ElementsMapLayer<PoiItem>(context, attrs, defStyleAttr) {

    /**
     * Holds the last non-null selection from `onSelectedPoi`; a null selection does not clear it,
     * so `onReset` can still zoom back to it.
     */
    private var selectedPoi : PoiItem? = null
    /**
     * Set from the view model's `poisVisibility`; the panel's ebook button uses it to choose
     * between opening the chapter and the subscription screen.
     */
    var hasSubscription : Boolean = false
    private var onFilterClickedListener: (() -> Unit)? = null

    /**
     * Has no default value; reading it before it is assigned throws, and `show`, the filter button
     * and the menu all read it.
     */
    lateinit var poisLayerViewModel: PoisLayerViewModel
    /**
     * Stays null until the first `poiResult` arrives, and until then `refreshLayer` draws nothing.
     */
    private var clusterTree : ClusterTree<PoiItem>? = null
    private val clusterManager = ClusterManager<PoiItem>()

    /**
     * The layout is inflated with this view as its root, so the filter button can be looked up as
     * a child right away.
     */
    init {
        inflate(context, R.layout.map_view_pois_graphical_layer, this)
        findViewById<FilterButton>(com.welrivio.droid.R.id.filterButton).setOnClickListener { onFilterClicked() }
    }

    /**
     * The external listener runs first, and then the view model builds its filter summary.
     */
    private fun onFilterClicked() {
        onFilterClickedListener?.invoke()
        poisLayerViewModel.buildFilterSummary()
    }

    /**
     * Every observer is tied to the map fragment's lifecycle, so updates stop when that fragment
     * is no longer active.
     */
    private fun observePois() {
        poisLayerViewModel.run {
            pois.observe(mapFragment, ::onPoisChanged)
            poiResult.observe(mapFragment, ::onPoiResult)
            selectedPoi.observe(mapFragment, ::onSelectedPoi)
            poisVisibility.observe(mapFragment, ::onHasSubscriptionChanged)
            extent2.observe(mapFragment, ::onExtentChanged)
            selectedPoiTitle.observe(mapFragment, ::onSelectedPoiTitleChanged)
            poiFilters.observe(mapFragment,::onPoiFiltersChanged )
            notesUpdated.observe(mapFragment, ::onNotesUpdated)
            selectedPoiMissing.observe(mapFragment, ::onSelectedPoiMissing)
        }
    }

    /**
     * A null list is ignored, which leaves the current elements in place.
     */
    private fun onPoisChanged(mapPois: List<PoiItem>?) {
        mapPois?.let {
            updateElements(it)
        }
    }

    /**
     * The old clusters and all overlay graphics are cleared before redrawing, so graphics from the
     * previous tree do not stay on the map.
     */
    private fun onPoiResult(result: ClusterTree<PoiItem>?) {
        result?.let {
            clusterTree = it
            clusterManager.clear()
            graphicsOverlay.graphics.clear()

            refreshLayer()
        }
    }

    /**
     * The menu is refreshed first because `createMenu` adds the bookmark and notes items only
     * while the view model has a selection.
     */
    private fun onSelectedPoi(item: PoiItem?) {
        mapFragment.refreshMenu()

        if(item != null) {
            // Only the new item stays highlighted, and every cluster is redrawn to show the
            // change.
            elements.forEach { it.highlighted = false }
            item.highlighted = true
            clusterManager.getClusters().forEach { it.refreshGraphics() }

            // Zooms to scale 2000. While `isMapPoisUpdating` is true, the map moves only if the
            // POI lies outside the visible area.
            zoomToPoi(item, 2000.0, poisLayerViewModel.isMapPoisUpdating)

            selectedPoi = item

            poiPanel.setPoi(item)
            poiPanel.showPeek()

            poiClusterPanel.collapse()
        } else {
            // Clearing the selection also notifies the base class listener with null and closes
            // both panels.
            clearSelection()
            elementsClickedListener?.invoke(null)
            poiPanel.hide()
            poiClusterPanel.collapse()
        }
    }

    private fun onHasSubscriptionChanged(hasSubscription: Boolean?) {
        hasSubscription?.let {
            this.hasSubscription = it
        }
    }

    private fun onExtentChanged(geometry: Geometry?) {
        geometry?.let {
            // Fits the map to the new extent with a padding of 50 around it.
            mapView.setViewpointGeometryAsync(it, 50.0)
        }
    }

    private fun onSelectedPoiTitleChanged(title: String?) {
        poiPanel.setDistanceText(title)
    }

    private fun onPoiFiltersChanged(filters: List<VelvoVo>?) {
        filters?.let {
            findViewById<FilterButton>(com.welrivio.droid.R.id.filterButton).setCategories(it)
        }
    }

    /**
     * `takeIf` drops both false and null, so the menu is refreshed only when the value is true.
     */
    private fun onNotesUpdated(notesUpdated: Boolean?) {
        notesUpdated?.takeIf { it }?.let {
            mapFragment.refreshMenu()
        }
    }

    /**
     * Only a true value opens the dialog. Confirming it opens the selected tour, and cancelling it
     * compacts the map through the interaction listener.
     */
    private fun onSelectedPoiMissing(poiMissing: Boolean?) {
        poiMissing?.takeIf { it }?.let {
            showClearFilterDialog()
        }
    }

    private fun showClearFilterDialog() {
        val builder = buildColoredAlert(mapFragment.requireContext(),
                                        R.string.map_poi_clear_filter_alert_title,
                                        R.string.map_poi_clear_filter_alert_message)

        builder.setPositiveButton(R.string.dialog_positive_answer) { _, _ -> onClearFilterConfirmed() }
        builder.setNegativeButton(R.string.dialog_negative_answer) { _, _ -> onClearFilterCancelled() }

        val dialog = builder.create()
        dialog.show()
        dialog.applyLightBackground()
    }

    private fun onClearFilterConfirmed() {
        poisLayerViewModel.openSelectedTour()
    }

    private fun onClearFilterCancelled() {
        mapFragment.getInteractionListener()?.get()?.compact()
    }

    /**
     * The filter button is shown once a non-empty list arrives; a later empty list does not hide
     * it again.
     */
    private fun updateElements(mapPois: List<PoiItem>) {
        elements = mapPois
        if(elements.isNotEmpty()) {
            findViewById<FilterButton>(com.welrivio.droid.R.id.filterButton).visibility = View.VISIBLE
        }
    }

    /**
     * Uses `!!` on the view model's selection, so it may only be called while a POI is selected.
     * `createMenu` adds this item only in that case. The icon comes from the item's `selected`
     * flag.
     */
    private fun setMenuBookmarkicon(item: MenuItem?) {
        val menuItem : MenuItem?  = item
        menuItem?.let {
            if(poisLayerViewModel.selectedPoi.value!!.selected) {
                menuItem.icon = ContextCompat.getDrawable(context!!, R.drawable.bookmark_active_icon)
            } else {
                menuItem.icon = ContextCompat.getDrawable(context!!, R.drawable.bookmark_default_icon)
            }
        }
    }

    /**
     * The icon follows the selected POI's `favorite` flag; with no selection the icon is left
     * unchanged.
     */
    private fun setMenuNotesIcon(item: MenuItem?) {
        if(item != null && context != null) {
            val poi = poisLayerViewModel.selectedPoi.value
            if(poi != null) {
                if (poi.favorite) {
                    item.icon = ContextCompat.getDrawable(context!!, R.drawable.note_ready_icon)
                } else {
                    item.icon = ContextCompat.getDrawable(context!!, R.drawable.note_icon)
                }
            }
        }
    }

    private fun setMenuSearchIcon(item: MenuItem?) {
        if(item != null && context != null) {
            item.icon = ContextCompat.getDrawable(context!!, R.drawable.search_icon)
        }
    }

    private fun setMenuTocIcon(item: MenuItem?) {
        if(item != null && context != null) {
            item.icon = ContextCompat.getDrawable(context!!, R.drawable.contents_icon)
        }
    }

    /**
     * Works in one of two modes. When `removeCurrentSelectionIfVisible` is true, the map moves
     * only if the point is outside `visibleArea`, and no settle callback runs. Otherwise the map
     * jumps to the viewpoint and then starts a zero-duration async move, whose completion redraws
     * the clusters and the scale. A `NullPointerException` from the map calls is caught and
     * logged.
     */
    fun zoomToPoi(mapPoi: PoiItem, scale : Double, removeCurrentSelectionIfVisible: Boolean) {
        try {
            val viewpoint = Viewpoint(mapPoi.getWebMercatorLocation(), scale)

            if (removeCurrentSelectionIfVisible) {
                if (!GeometryEngine.within(mapPoi.getWebMercatorLocation(), mapView.visibleArea))
                    mapView.setViewpoint(viewpoint)
            } else {
                mapView.setViewpoint(viewpoint)
                val settled = mapView.setViewpointAsync(viewpoint, 0f)
                settled.addDoneListener { onViewpointSettled() }
            }
        } catch (exp:NullPointerException) {
            Logger.log("Exception", "Esri framework throws exception because a non nullable parameter is supposed to be null")
        }

    }

    /**
     * Clusters depend on the zoom level, so they are redrawn once the viewpoint has settled, and
     * then the scale is updated.
     */
    private fun onViewpointSettled() {
        clusterManager.getClusters().forEach { it.refreshGraphics() }

        updateMapScale(mapView)
    }

    /**
     * Changes only the highlight flags and the graphics; the view model's selection is not
     * touched.
     */
    fun clearSelection() {
        elements.forEach { it.highlighted = false }
        clusterManager.getClusters().forEach { it.refreshGraphics() }
    }

    /**
     * The order values put the items as notes (0), bookmark (1), contents (2), then search (3).
     * The first two are added only while a POI is selected.
     */
    override fun createMenu(menu: Menu) {
        val selectedPoi = poisLayerViewModel.selectedPoi.value
        if(selectedPoi != null) {
            menu.add(Menu.NONE, R.id.poi_bookmark, 1, R.string.poi_bookmark)!!.run {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setMenuBookmarkicon(this)
            }
            menu.add(Menu.NONE, R.id.poi_notes, 0, R.string.create_notes_title).let {
                it?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setMenuNotesIcon(it)
            }
        }

        menu.add(Menu.NONE, R.id.toc, 2, R.string.title_toc_poimap).let {
            it?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setMenuTocIcon(it)
        }
        menu.add(Menu.NONE, R.id.search, 3, R.string.search).let {
            it?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setMenuSearchIcon(it)
        }
    }

    override fun onMenuItemSelected(item: MenuItem?) : Boolean {
        // A null item throws here. Ids listed below return true and any other id returns false.
        when (item!!.itemId) {
            R.id.poi_bookmark -> {
                // The icon is read again after the toggle so that it shows the new `selected`
                // state.
                poisLayerViewModel.toggleFavorite(poisLayerViewModel.selectedPoi.value)
                setMenuBookmarkicon(item)
                return true
            }
            R.id.poi_notes -> {
                // With no selected POI, nothing happens, yet the click still counts as handled.
                val poi = poisLayerViewModel.selectedPoi.value?.poi

                if (poi != null) {
                    val bundle = Bundle().apply {
                        // The notes dialog receives the POI's `uniqueId` under the key
                        // "selectedPoi".
                        putString("selectedPoi", poi.uniqueId)
                    }
                    mapFragment.findNavController().navigateIfFound(
                            R.id.action_mapPois_to_createNotesDialogFragment,
                            bundle)
                }
                return true
            }
            R.id.search -> {
                val bundle = Bundle()
                bundle.putSerializable(SearchFragment.SEARCH_TYPE_KEY, SearchType.POI)
                mapFragment.findNavController().navigateIfFound(
                        R.id.action_mapPois_to_search, bundle)
                return true
            }
            R.id.toc-> {
                mapFragment.findNavController().navigateIfFound(
                        R.id.action_mapPois_to_favoritesNotesListFragment)
                return true
            }
        }
        return false
    }

    /**
     * Passes the base class's last zoom level and zoom direction so the cluster manager can choose
     * how to regroup.
     */
    override fun refreshLayer() {
        clusterTree?.let {
            clusterManager.update(it, graphicsOverlay, mapView, lastZoomLevel, zoomDirection)
        }
    }

    override fun show(mapArguments: MapArguments) {
        // Pois are not shown when the map is opened for a layer or an entity
        if (mapArguments.primaryId != MapArguments.KIND_LAYER && mapArguments.primaryId != MapArguments.KIND_ENTITY) {
            super.show(mapArguments)
            // Observers are registered before `load()` asks the view model for data.
            observePois()
            poisLayerViewModel.load()
        }
    }

    /**
     * Both panels are closed before the base class handles the tap.
     */
    override fun onMapTapped(mapPoint: Point) {
        poiPanel.hide()
        poiClusterPanel.collapse()

        super.onMapTapped(mapPoint)
    }

    /**
     * Highlights are cleared first. An invisible overlay, a null graphic or a graphic without a
     * "Poi" attribute sends an empty list and returns false. For example, a "Poi" graphic whose
     * cluster holds 3 items sends those 3 items and returns true. A "Poi" graphic with no cluster
     * sends an empty list and still returns true.
     */
    override fun onGraphicIdentified(graphic: Graphic?): Boolean {
        clearSelection()

        if(!graphicsOverlay.isVisible) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        if (graphic == null) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        if (!graphic.attributes.containsKey("Poi")) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        val cluster = clusterManager.getClusterForGraphic(graphic)
        if (cluster != null) {
            poisLayerViewModel.onMapPoisChanged(cluster.getItems())
        } else {
            poisLayerViewModel.onMapPoisChanged(emptyList())
        }

        return true
    }

    /**
     * Uses the same guards as `onGraphicIdentified`, but does not clear highlights. Only a cluster
     * with more than one item opens the cluster panel and hides the POI panel. For example, a
     * cluster of 4 lists 4 POIs, while a single-item cluster returns true and changes nothing
     * here.
     */
    override fun onGraphicTap(graphic: Graphic?): Boolean {
        if(!graphicsOverlay.isVisible) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        if (graphic == null) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        if (!graphic.attributes.containsKey("Poi")) {
            poisLayerViewModel.onMapPoisChanged(emptyList())
            return false
        }

        val cluster = clusterManager.getClusterForGraphic(graphic)
        if (cluster != null && cluster.getItems().size > 1) {
            poiClusterPanel.setPois(cluster.getItems())
            poiClusterPanel.expand()

            poiPanel.hide()
        }

        return true
    }

    /**
     * Jumps back to the last remembered selection and refreshes the clusters when the move
     * settles.
     */
    override fun onReset() {
        selectedPoi?.let {
            zoomToPoi(it, 2000.0, false)
        }
    }

    fun setOnFilterClickedListener(listener: (() -> Unit)) {
        onFilterClickedListener = listener
    }

    /**
     * The first access inflates the ViewStub. A stub can inflate only once, and `lazy` makes sure
     * that happens a single time. Closing the panel sends an empty list to the view model.
     */
    val poiPanel by lazy {
        (findViewById<ViewStub>(R.id.stub_poi_panel).inflate() as CoordinatorLayout).findViewById<PoiPanel>(R.id.poiPanel).also {
            it.setOnCloseClickedListener {
                poisLayerViewModel.onMapPoisChanged(emptyList())
            }
            it.setNavToEbookClickedListener {
                // Subscribers open the main chapter and compact the map. Everyone else is sent to
                // the premium subscription screen.
                if (hasSubscription) {
                    poisLayerViewModel.openMainChapter()
                    mapFragment.getInteractionListener()?.get()?.compact()
                } else {
                    findNavController().navigateIfFound(R.id.action_mapPois_to_premiumSubscription)
                }
            }
        }
    }
    /**
     * A click in the list only selects the POI in the view model, and that selection returns
     * through the `selectedPoi` observer to `onSelectedPoi`.
     */
    val poiClusterPanel by lazy {
        (findViewById<ViewStub>(R.id.stub_poi_cluster_panel).inflate() as CoordinatorLayout).findViewById<PoiClusterPanel>(R.id.poiClusterPanel).also {
            it.setOnPoiClickedListener { mapPoi ->
                poisLayerViewModel.selectPoi(mapPoi)
            }
        }
    }
}
