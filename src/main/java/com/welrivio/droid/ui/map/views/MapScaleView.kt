/*
 * Shows a scale bar whose labels give the ground distance spanned by two reference views,
 * recalculated whenever the map scale changes. setMapView attaches two map listeners. On a scale
 * change, the reference views' screen positions become map points, are projected to WGS84, and the
 * full and half distances are formatted into the labels. On a viewpoint change, the bar becomes
 * fully opaque and a signal goes into a subject. A debounced subscription on that subject fades
 * the bar out 700 ms after the last change. That subscription sits in a CompositeDisposable, which
 * is cleared on detach and rebuilt on attach when empty.
 */
package com.welrivio.droid.ui.map.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.MapView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import mmv.mmtravel.R
import app.location.DistanceUtils
import java.util.concurrent.TimeUnit

class MapScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val subscriptions = CompositeDisposable()

    /**
     * Acts only as a trigger for the debounced fade; the Boolean value pushed into it is never
     * read.
     */
    val viewPointChangedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    val scaleStart: TextView
    val scaleMiddle: TextView
    val scaleEnd: TextView
    val referenceStart: View
    val referenceEnd: View

    /**
     * Recomputed on every read so it reflects where the reference view currently sits on screen.
     */
    private val startPoint: android.graphics.Point
        get() {
            val location: IntArray = intArrayOf(0, 0)
            referenceStart.getLocationOnScreen(location)
            return android.graphics.Point(location[0], location[1])
        }

    private val endPoint: android.graphics.Point
        get() {
            val location: IntArray = intArrayOf(0, 0)
            referenceEnd.getLocationOnScreen(location)
            return android.graphics.Point(location[0], location[1])
        }

    init {
        inflate(context, R.layout.map_view_mapscale, this)

        scaleStart = findViewById(R.id.scale_start)
        scaleMiddle = findViewById(R.id.scale_middle)
        scaleEnd = findViewById(R.id.scale_end)
        referenceStart = findViewById(R.id.scale_reference_start)
        referenceEnd = findViewById(R.id.scale_reference_end)

        // Subscribes here so the fade works right away; onAttachedToWindow then finds one
        // subscription and does not add a second.
        subscribeFadeOut()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach has cleared the subscriptions the size is zero, so reattaching subscribes
        // again.
        if (subscriptions.size() == 0) subscribeFadeOut()
    }

    private fun subscribeFadeOut() {
        // Hide the scale bar again once the viewpoint has stopped changing for a while
        val settle = viewPointChangedSubject
            .debounce(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { },
                onNext = {
                    fadeOut()
                }
            )
        settle.addTo(subscriptions)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscriptions.clear()
    }

    private fun show() {
        alpha = 1f
    }

    private fun fadeOut() {
        animate().alpha(0f).duration = 300
    }

    fun setMapView(mapView: MapView) {
        mapView.addMapScaleChangedListener {
            // Either point can come back null, and then the labels keep their previous text.
            val startLocation: Point? = it.source.screenToLocation(startPoint)
            val endLocation: Point? = it.source.screenToLocation(endPoint)
            if (startLocation != null && endLocation != null) {
                // Projecting to WGS84 gives latitude in y and longitude in x, which is why the
                // distance call below takes y before x.
                val distanceStart: Point = GeometryEngine.project(startLocation, SpatialReferences.getWgs84()) as Point
                val distanceEnd: Point = GeometryEngine.project(endLocation, SpatialReferences.getWgs84()) as Point

                val distance = DistanceUtils.distanceBetween(distanceStart.y, distanceStart.x, distanceEnd.y, distanceEnd.x)
                // The middle label marks half the bar, e.g. a measured span of 1000 puts 500 in
                // the middle and 1000 at the end.
                scaleMiddle.text = DistanceUtils.formatDistance(distance/2)
                scaleEnd.text = DistanceUtils.formatDistance(distance)
            }
        }

        mapView.addViewpointChangedListener {
            show()
            // Each change restarts the 700 ms debounce window, so during a continuous pan the bar
            // stays visible and fades only after movement stops.
            viewPointChangedSubject.onNext(true)
        }
    }
}
