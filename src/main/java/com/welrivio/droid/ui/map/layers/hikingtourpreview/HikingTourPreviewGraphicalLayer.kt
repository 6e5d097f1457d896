/*
 * Shows one hiking tour preview on the map when the map arguments carry the bookmark kind, and
 * drives its note and bookmark buttons from the view model. show() checks the kind and calls
 * super.show(). It then observes the tour and favourite live data to redraw the route and swap
 * button icons, sets the click listeners, and only then asks the view model to load the tour.
 * hikingTourPreviewViewModel is lateinit and must be assigned before show() runs.
 */
package com.welrivio.droid.ui.map.layers.hikingtourpreview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import androidx.annotation.IdRes
import app.map.clusters.TourOverlay
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrivio.droid.ui.map.layers.MapLayer
import app.extensions.navigateIfFound
import hiking.map.HikingMapViewModel
import app.mapview.MapArguments
import mmv.mmtravel.R

class HikingTourPreviewGraphicalLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MapLayer(context, attrs, defStyleAttr) {
    init {
        RelativeLayout.inflate(context, R.layout.map_view_hiking_tour_preview_graphical_layer, this)
    }

    lateinit var hikingTourPreviewViewModel: HikingMapViewModel

    override fun show(mapArguments: MapArguments) {
        // Any other primaryId returns before observers or listeners are registered.
        if (mapArguments.primaryId == null || mapArguments.primaryId != MapArguments.KIND_BOOKMARK) return

        super.show(mapArguments)

        hikingTourPreviewViewModel.getTourLiveData().observe(mapFragment) {
            it?.let {
                showTour(it)

                // The note button icon follows the tour's visible flag: the ready icon when true,
                // the plain icon otherwise.
                if (it.visible) {
                    findCachedView<FloatingActionButton>(R.id.tour_hiking_note_fab)
                        .setImageResource(R.drawable.note_ready_icon)
                } else {
                    findCachedView<FloatingActionButton>(R.id.tour_hiking_note_fab)
                        .setImageResource(R.drawable.note_icon)
                }
            }
        }

        hikingTourPreviewViewModel.getFavoriteLiveData().observe(mapFragment) {
            it?.let {
                if (it) {
                    findCachedView<FloatingActionButton>(R.id.tour_hiking_bookmark_fab)
                        .setImageResource(R.drawable.bookmark_active_icon)
                } else {
                    findCachedView<FloatingActionButton>(R.id.tour_hiking_bookmark_fab)
                        .setImageResource(R.drawable.bookmark_default_icon)
                }
            }
        }

        findCachedView<FloatingActionButton>(R.id.tour_hiking_note_fab).setOnClickListener {
            // The click reads the live data's current value, so a tap before a tour has arrived,
            // or on an overlay without a tour, does nothing.
            val tourOverlay = hikingTourPreviewViewModel.getTourLiveData().value
            tourOverlay?.tour?.let { tour ->
                val bundle = Bundle()
                bundle.putString("selectedTour", tour.chapterOpsId)
                mapFragment.findNavController()
                    .navigateIfFound(R.id.action_hiking_tour_detail_to_create_note, bundle)
            }
        }

        findCachedView<FloatingActionButton>(R.id.tour_hiking_bookmark_fab).setOnClickListener {
            hikingTourPreviewViewModel.toggleFavorite()
        }

        findCachedView<View>(R.id.mapClickArea).setOnClickListener {
            // clearProduct(null) runs only when both the interaction listener and the object it
            // references exist.
            mapFragment.getInteractionListener()?.get()?.clearProduct(null)
        }

        // Loading starts after every observer is attached, so whatever the view model posts
        // reaches them.
        hikingTourPreviewViewModel.loadTour()
    }

    /**
     * Clears earlier graphics, zooms to the tour, repeats the same zoom 200 ms later through the
     * view's message queue, then adds the end markers.
     */
    private fun showTour(tourOverlay: TourOverlay) {
        graphicsOverlay.graphics.clear()
        tourOverlay.zoomTo(1.0f, mapView, 80.0)

        postDelayed({
            tourOverlay.zoomTo(1.0f, mapView, 80.0)
        }, 200)

        tourOverlay.addEndMarkers(graphicsOverlay = graphicsOverlay)
    }

    private val viewCache = HashMap<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(@IdRes id: Int): T {
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T
    }

    companion object
}
