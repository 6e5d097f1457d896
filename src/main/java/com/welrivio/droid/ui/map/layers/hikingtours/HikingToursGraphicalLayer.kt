/*
 * Shows a set of hiking tours as map markers with a horizontal strip of tour cards, and keeps the
 * selected marker and the card in view in step. show() checks the layer kind and then observes
 * four live data sources. Tours draw markers and add cards, images attach to matching cards, the
 * selected tour is highlighted and its card scrolled into view, and viewpoints move the map.
 * Scrolling the strip by hand selects the first card at the scroll position, and
 * targetScrollPositionX mutes that while a programmatic scroll runs. Map taps arrive through
 * onGraphicIdentified, which pushes the selection into the view model.
 */
package com.welrivio.droid.ui.map.layers.hikingtours

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import app.map.clusters.TourOverlay
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.welrivio.droid.ui.map.layers.ElementsMapLayer
import com.welrivio.droid.ui.map.layers.gpxtours.GpxToursGraphicalLayer
import app.extensions.adjustAttributionInsets
import app.extensions.navigateIfFound
import app.extensions.setOnClickAction
import app.hiking.map.HikingMapViewModel
import app.mapview.MapArguments
import mmv.mmtravel.R
import app.home.sections.HikingToursCard
import app.tour.files.TourImageFile

class HikingToursGraphicalLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ElementsMapLayer<TourOverlay>(context, attrs, defStyleAttr) {
    /**
     * Separate overlay holding the selected tour's start markers; methods whose parameter has the
     * same name reach it as this.tourOverlay.
     */
    private val tourOverlay = GraphicsOverlay()

    init {
        RelativeLayout.inflate(context, R.layout.map_view_hiking_tours_graphical_layer, this)
    }

    /**
     * Must be assigned before show() runs.
     */
    lateinit var hikingToursLayerViewModel: HikingMapViewModel

    override fun show(mapArguments: MapArguments) {
        if (mapArguments.primaryId == null || mapArguments.primaryId != MapArguments.KIND_LAYER) return

        super.show(mapArguments)

        // The 204 bottom inset for the attribution is applied only when the fragment already has a
        // view.
        mapFragment.view?.let { mapView.adjustAttributionInsets(insetBottom = 204.0, parentView = it) }

        mapFragment.setTitle(title = context.getString(R.string.hiking_tours_title, hikingToursLayerViewModel.userProductDto.title))

        // With minScale 200000 the start-marker overlay is hidden once the map is zoomed out past
        // 1:200000, for example at 1:500000.
        tourOverlay.minScale = 200000.0

        hikingToursLayerViewModel.toursLiveData.observe(mapFragment) { tours ->
            tours?.let {
                refreshTours(tours)
                addTourCards(tours)
            }
        }

        hikingToursLayerViewModel.imagesLiveData.observe(mapFragment) { images ->
            images?.let {
                applyTourImages(images)
            }
        }

        hikingToursLayerViewModel.selectedTourLiveData.observe(mapFragment) {
            it?.let {
                selectTour(it)
                scrollToTourCard(it)
            }
        }

        hikingToursLayerViewModel.viewpointLiveData.observe(mapFragment) {
            it?.let {
                mapView.setViewpointGeometryAsync(it.targetGeometry, 30.0)
            }
        }

        // setOnScrollChangeListener on a View needs API 23, so below that scrolling the strip
        // selects nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findCachedView<HorizontalScrollView>(R.id.scroll_view).setOnScrollChangeListener { _, scrollX: Int, _, _, _ ->
                // While a programmatic scroll is running, wait until it reaches its target
                if (targetScrollPositionX != null) {
                    // Intermediate positions of a smooth scroll are ignored. When the target is
                    // reached the field is cleared and the check below runs once for the final
                    // position.
                    if (targetScrollPositionX != scrollX) {
                        return@setOnScrollChangeListener
                    } else {
                        targetScrollPositionX = null
                    }
                }

                val hikingToursCards = findCachedView<LinearLayout>(R.id.tours_section_list)
                for (hikingToursCard in hikingToursCards.children) {
                    if (hikingToursCard !is HikingToursCard) continue

                    // Picks the first card whose left edge is at or just right of the scroll
                    // offset: with scrollX 300, a card at x 299.5 passes because 299.5 > 299.
                    if (hikingToursCard.x > (scrollX - 1)) {
                        val tour = hikingToursCard.tour
                        // Cards with no tour or no matching overlay are skipped, and the search
                        // moves on to the next card.
                        val matchingTour = hikingToursLayerViewModel.toursLiveData.value?.find { tour != null && it.tour.id == tour.id }
                            ?: continue

                        if (!matchingTour.tourMarker.isSelected) {
                            // Selects locally only; the view model's selected tour is not changed
                            // here.
                            selectTour(matchingTour)
                        }

                        break
                    }
                }
            }
        }
    }

    private fun scrollToTourCard(tourOverlay: TourOverlay) {
        val toursCards = findCachedView<LinearLayout>(R.id.tours_section_list)
        for (tourCard in toursCards.children) {
            if (tourCard !is HikingToursCard) continue

            if (tourCard.tour != null && tourCard.tour!!.id == tourOverlay.tour.id) {
                // Targets 10 px left of the card, so for a card at x 620 the target is 610. At
                // that offset the card passes the x > scrollX - 1 check in the scroll listener.
                this.targetScrollPositionX = tourCard.x.toInt() - 10
                findCachedView<HorizontalScrollView>(R.id.scroll_view).smoothScrollTo(this.targetScrollPositionX!!, 0)

                break
            }
        }
    }

    private fun refreshTours(tours: List<TourOverlay>) {
        // Replaces the base class's elements and redraws one marker per tour in the base overlay.
        elements = tours
        graphicsOverlay.graphics.clear()
        elements.forEach { graphicsOverlay.graphics.add(it.tourMarker) }
    }

    private fun addTourCards(tours: List<TourOverlay>) {
        val isPremiumUser = hikingToursLayerViewModel.userProductDto.hasActiveSubscription
        tours.forEach { tourOverlay: TourOverlay ->
            val tourCard = HikingToursCard(context)
            tourCard.tour = tourOverlay.tour
            // The free-tour banner shows only to users without an active subscription and only on
            // free tours.
            if (!isPremiumUser && tourOverlay.tour.isFreeTour) {
                tourCard.showFreeTourBanner()
            }
            findCachedView<LinearLayout>(R.id.tours_section_list).addView(tourCard)
            tourCard.setOnClickAction {
                tourCard.tour?.let {
                    val bundle = Bundle()
                    // The detail screen receives the chapterOpsId under this key.
                    bundle.putString("SELECTED_TOUR_CHAPTER_OPS_ID", it.chapterOpsId)
                    mapFragment.findNavController().navigateIfFound(R.id.action_hiking_map_tours_to_tour_detail, bundle)
                }
            }
        }
    }

    private fun applyTourImages(tourImages: List<TourImageFile>) {
        val hikingToursCards = findCachedView<LinearLayout>(R.id.tours_section_list)
        hikingToursCards.children.forEach {
            val tourCard = it as? HikingToursCard

            // Matches an image to a card by tour id; children that are not HikingToursCard, or
            // cards without a tour, get no image.
            tourImages.find { tourCard != null && tourCard.tour != null && it.tourId == tourCard.tour!!.id }?.let { tourImage ->
                tourCard?.setTourImageFile(tourImage)
            }
        }
    }

    /**
     * Clears every tour's start markers and selection, marks only the given tour, and adds its
     * start markers. It then refreshes the layer and zooms only when the tour's centre lies
     * outside the visible area.
     */
    private fun selectTour(tourOverlay: TourOverlay) {
        elements.forEach {
            it.clearFrom(graphicsOverlay = this.tourOverlay)
            it.tourMarker.isSelected = false
        }

        tourOverlay.tourMarker.isSelected = true

        tourOverlay.addStartMarkers(this.tourOverlay)

        refreshLayer()

        if (!GeometryEngine.within(tourOverlay.centerMercator, mapView.visibleArea)) {
            tourOverlay.zoomTo(1.0f, mapView)
        }
    }

    /**
     * Returns false and clears the selection when the overlay is hidden, nothing was hit, or the
     * graphic lacks the tour key. Otherwise it returns true, even when no loaded tour has the
     * identified id.
     */
    override fun onGraphicIdentified(graphic: Graphic?): Boolean {
        if (!graphicsOverlay.isVisible) {
            hikingToursLayerViewModel.clearSelectedTour()

            return false
        }
        if (graphic == null) {
            hikingToursLayerViewModel.clearSelectedTour()

            return false
        }
        if (!graphic.attributes.containsKey(GpxToursGraphicalLayer.tourKey)) {
            hikingToursLayerViewModel.clearSelectedTour()

            return false
        }

        val identifiedTourId = graphic.attributes["TOUR_ID"] as Long

        val identifiedTour = elements.find { it.tour.id == identifiedTourId }
        if (identifiedTour != null) {
            hikingToursLayerViewModel.selectTour(identifiedTour)

            // The listener receives a one-element list with the identified tour.
            elementsClickedListener?.invoke(listOf(identifiedTour))
        } else {
            hikingToursLayerViewModel.clearSelectedTour()
        }

        return true
    }

    override fun addOverlay() {
        // The contains check keeps repeated calls from adding the overlay twice; index 0 places it
        // before every other overlay in the list.
        if (!mapView.graphicsOverlays.contains(tourOverlay)) {
            mapView.graphicsOverlays?.add(0, tourOverlay)
        }

        mapView.selectionProperties.color = ContextCompat.getColor(context, R.color.action2PremiumPurple)
    }

    /**
     * Set by scrollToTourCard and cleared by the scroll listener when the scroll reaches it; null
     * means no programmatic scroll is pending.
     */
    var targetScrollPositionX: Int? = null
    private val viewCache = HashMap<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T {
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T
    }

    override fun removeGraphicsOverlay() {
        super.removeGraphicsOverlay()
        // Removes the start-marker overlay after the base class has removed its own overlay.
        mapView.graphicsOverlays?.remove(tourOverlay)
    }

    companion object
}
