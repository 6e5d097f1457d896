/*
 * Draws the user's saved places as graphics on one overlay and handles taps on them and on the
 * empty map. A tap on a place selects it through the view model, and a tap on the map drops a
 * placeholder marker and opens the create panel. The selection itself lives in the view model:
 * selectPoi feeds selectedPoi, whose observer (registered in show) centres the map and switches
 * between the create and detail panels, while poiList updates redraw the overlay through
 * refreshUserPois. fenleVexLayerViewModel is lateinit, so it must be assigned before show, any tap
 * or any panel use.
 */
package com.welrivio.droid.ui.map.layers.userpois

import org.threeten.bp.ZonedDateTime
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewStub
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.findNavController
import app.common.applyLightBackground
import app.common.buildColoredAlert
import app.extensions.navigateIfFound
import app.map.clusters.FenleVexGraphic
import app.mapview.MapArguments
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.Graphic
import com.welrivio.core.data.local.userpois.FenleVex
import com.welrivio.droid.ui.map.layers.ElementsMapLayer
import mmv.mmtravel.R
import fenlevex.FenleVexViewModel

class UserPoisGraphicalLayer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ElementsMapLayer<FenleVexGraphic>(context, attributeSet, defStyle, ) {

    companion object {
        /**
         * Attribute key that marks graphics of this layer; onGraphicIdentified selects them and
         * onGraphicTap consumes them without touching the selection.
         */
        val fenleVexTag = "FenleVex"
        /**
         * Attribute under which a tagged graphic must store its place id as a Long.
         */
        val fenleVexIdKey = "KEY_GRAPHIC_USER_POI_ID"
    }

    init {
        // Must run in init so the ViewStubs looked up by the lazy panels exist in this view.
        inflate(context, R.layout.map_view_userpois_graphical_layer, this)
    }

    lateinit var fenleVexLayerViewModel: FenleVexViewModel

    /**
     * Placeholder from the latest map tap; each tap replaces it, and removeTemporaryGraphic or any
     * full redraw takes it off the overlay.
     */
    var temporaryMapFenleVex: FenleVexGraphic? = null
    /**
     * Stays null until the first map tap, and the save listener does nothing while it is null.
     */
    var pressedPoint: Point? = null

    /**
     * The lazy delegate inflates the ViewStub on first access only, which matters because a
     * ViewStub can be inflated once.
     */
    private val fenleVexCreatePanel by lazy {
        val panel =
            (findViewById<ViewStub>(R.id.stub_fenlevex_create_panel).inflate() as CoordinatorLayout)
                .findViewById<FenleVexCreatePanel>(R.id.fenleVexCreatePanel)
        panel.setOnCloseClickedListener {
            fenleVexLayerViewModel.selectPoi(null)
        }
        panel.setOnSaveClickedListener {
            pressedPoint?.let {
                val bundle = Bundle()
                // Point y goes in as latitude and x as longitude, matching the order used for the
                // placeholder.
                bundle.putDouble("latitude", it.y)
                bundle.putDouble("longitude", it.x)
                bundle.putString("tourChapterOpsId", fenleVexLayerViewModel.mapArguments.entityKey)
                findNavController().navigateIfFound(
                    R.id.action_mapPois_to_fenleVexEditDialogFragment,
                    args = bundle
                )
            }

        }
        panel
    }

    private val fenleVexDetailPanel by lazy {
        val panel =
            (findViewById<ViewStub>(R.id.stub_fenlevex_detail_panel).inflate() as CoordinatorLayout)
                .findViewById<FenleVexDetailPanel>(R.id.fenleVexDetailPanel)
        panel.setOnCloseClickedListener {
            fenleVexLayerViewModel.selectPoi(null)
        }
        panel.setOnDeleteClickListener {
            val dialog = buildColoredAlert(
                    mapFragment.requireContext(),
                    title = R.string.fenlevex_deletion_title,
                    message = R.string.fenlevex_deletion_message
                )
                .setPositiveButton(R.string.delete) { _, _ ->
                    fenleVexLayerViewModel.deleteSelectedPoi()
                    // Clearing the selection lets the selectedPoi observer hide the detail panel
                    // after the deletion.
                    fenleVexLayerViewModel.selectPoi(null)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            // The button exists only once the dialog is shown, so the colour is set after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.RED)
            dialog.applyLightBackground()
        }
        panel.setOnEditClickListener {
            val bundle = Bundle()
            // With nothing selected, the bundle carries a null id and no coordinates.
            val fenleVex = fenleVexLayerViewModel.selectedPoi.value?.fenleVex
            bundle.putString("selectedFenleVex", fenleVex?.uniqueId)
            // Saving at the place's own coordinates updates it (SaveFenleVexUseCase finds it there).
            fenleVex?.let {
                bundle.putDouble("latitude", it.latitude)
                bundle.putDouble("longitude", it.longitude)
                bundle.putString("tourChapterOpsId", it.chapterOpsId)
            }
            findNavController().navigateIfFound(
                R.id.action_mapPois_to_fenleVexEditDialogFragment,
                args = bundle
            )
        }

        panel
    }

    private fun centerOnFenleVex(fenleVexGraphic: FenleVexGraphic, scale: Double) {
        // The scale comes from the caller; the selection observer passes 4000.0.
        mapView.setViewpoint(
            Viewpoint(
                fenleVexGraphic.mercatorLocation,
                scale
            )
        )
    }

    private fun removeTemporaryGraphic() {
        // Deselects every selected place before removing the placeholder; remove gets null when
        // there is no placeholder.
        userPois.filter { it.isSelected }.forEach { it.deselect() }
        graphicsOverlay.graphics
            .let { graphics ->
                graphics.remove(temporaryMapFenleVex?.graphic)
            }
    }

    /**
     * Consumes the tap only for visible graphics carrying the "Poi" attribute; otherwise the
     * selection is cleared and the tap passes on. A place of this layer keeps the selection that
     * onGraphicIdentified, called first, gave it.
     */
    override fun onGraphicTap(graphic: Graphic?): Boolean {
        // Checked before visibility, so this layer's places are consumed even when the overlay is
        // hidden.
        if (graphic?.attributes?.containsKey(fenleVexTag) == true) return true
        if (!graphicsOverlay.isVisible) {
            fenleVexLayerViewModel.selectPoi(null)
            return false
        }
        if (graphic == null ||
            !graphic.attributes.containsKey("Poi")
        ) {
            fenleVexLayerViewModel.selectPoi(null)
            return false
        }
        fenleVexCreatePanel.hide()
        fenleVexDetailPanel.hide()
        return true
    }

    override fun onGraphicIdentified(graphic: Graphic?): Boolean {
        // Every identify drops the placeholder first, whether or not a place was hit.
        removeTemporaryGraphic()

        if (!graphicsOverlay.isVisible) {
            fenleVexLayerViewModel.selectPoi(null)
            return false
        }
        if (graphic == null ||
            !graphic.attributes.containsKey(fenleVexTag)
        ) {
            fenleVexLayerViewModel.selectPoi(null)
            return false
        }
        // Graphics tagged with fenleVexTag must carry a Long under fenleVexIdKey; a missing or
        // differently typed value makes this cast throw.
        val fenleVexId = graphic.attributes[fenleVexIdKey] as Long
        // Looked up in the last list given to refreshUserPois; if the id is absent the selection
        // is cleared, yet the tap still counts as handled.
        val mapFenleVex = userPois.firstOrNull { it.fenleVex.id == fenleVexId }
        if (mapFenleVex != null) {
            fenleVexLayerViewModel.selectPoi(mapFenleVex)
            elementsClickedListener?.invoke(listOf(mapFenleVex))
        } else {
            fenleVexLayerViewModel.selectPoi(null)
        }
        return true
    }

    /**
     * Kept empty; redrawing happens through the poiList observer instead.
     */
    override fun refreshLayer() {

    }

    override fun show(mapArguments: MapArguments) {
        // Until the arguments are loaded, show neither shows the layer nor loads places.
        if (!mapArguments.isLoaded) return
        super.show(mapArguments)
        fenleVexLayerViewModel.loadPois()

        // Each update replaces the whole drawn set, observed for the lifetime of mapFragment.
        fenleVexLayerViewModel.poiList.observe(mapFragment) {
            refreshUserPois(it)
        }

        fenleVexLayerViewModel.selectedPoi.observe(mapFragment) { fenleVexGraphic ->
            mapFragment.hidePanels()
            // A null selection closes both panels and clears the detail panel's place, so the edit
            // listener later finds nothing selected.
            if (fenleVexGraphic == null) {
                removeTemporaryGraphic()
                elementsClickedListener?.invoke(null)
                fenleVexDetailPanel.mapFenleVex = null
                fenleVexDetailPanel.hide()
                fenleVexCreatePanel.hide()
            } else {
                // The graphic is marked selected before the map is centred on it at scale 4000.
                fenleVexGraphic.select()
                centerOnFenleVex(
                    fenleVexGraphic,
                    4000.0
                )
                fenleVexCreatePanel.hide()
                fenleVexDetailPanel.mapPoint = fenleVexGraphic.wgs84Location
                fenleVexDetailPanel.mapFenleVex = fenleVexGraphic
                fenleVexDetailPanel.show()
                fenleVexDetailPanel.setNoteText(fenleVexGraphic.fenleVex.description)
            }
        }

    }

    override fun onMapTapped(mapPoint: Point) {
        // A map tap first clears any selection, then becomes the point a new place would be saved
        // at.
        fenleVexLayerViewModel.selectPoi(null)
        pressedPoint = mapPoint
        context?.let {
            // Placeholder marker shown at the tapped point until the POI is saved
            temporaryMapFenleVex = FenleVexGraphic(
                it,
                FenleVex(
                    "dummyId",
                    "dummyid2",
                    mapPoint.y,
                    mapPoint.x,
                    "dummyName",
                    "dummyNote",
                    0L,
                    ZonedDateTime.now(),
                    ZonedDateTime.now(),
                    null
                )
            )

            // Redrawing the current list clears the overlay, which wipes any earlier placeholder
            // before the new one is added on top.
            refreshUserPois(userPois)
            graphicsOverlay.graphics.add( temporaryMapFenleVex?.graphic)
        }
        // The create panel opens even when context is null and no placeholder was drawn.
        fenleVexCreatePanel.mapPoint = mapPoint
        fenleVexCreatePanel.show()

        super.onMapTapped(mapPoint)
    }

    /**
     * Mirror of what is drawn; onGraphicIdentified and removeTemporaryGraphic work on this list.
     */
    var userPois: List<FenleVexGraphic> = listOf()
    fun refreshUserPois(userPois: List<FenleVexGraphic>) {
        this.userPois = userPois
        // Clearing first means a refresh also removes the placeholder, so it survives only until
        // the next list update.
        graphicsOverlay.graphics.clear()
        userPois.forEach { graphicsOverlay.graphics.add(it.graphic) }
    }

}
