/*
 * Shows a floating button that turns against the map's rotation and returns the map to north when
 * tapped. It fades in while the map is rotated and fades out once rotation is back at zero. The
 * mapView setter attaches the rotation listener. The click handler reads the same property, so a
 * tap before a map is set does nothing.
 */
package com.welrivio.droid.ui.map.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.esri.arcgisruntime.mapping.view.MapView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import mmv.mmtravel.R

class MapCompassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val compassFab: FloatingActionButton
    init {
        inflate(context, R.layout.map_view_compass, this)
        // Starts fully transparent because an unrotated map needs no compass; the rotation
        // listener fades it in.
        alpha = 0f
        compassFab = findViewById(R.id.compass_fab)
        compassFab.setOnClickListener {
            mapView?.setViewpointRotationAsync(0.0)
        }
    }

    var mapView: MapView? = null
        set(value) {
            field = value
            value?.addMapRotationChangedListener {
                // Counter-rotates the icon so it keeps pointing north, e.g. a map rotation of 90
                // gives an icon rotation of 270.
                compassFab.rotation = 360f - it.source.mapRotation.toFloat()

                // Only visible while the map is rotated away from north
                when {
                    // The exact alpha checks start a fade only from a fully shown or fully hidden
                    // state, so repeated events at the same rotation do not restart the animation.
                    it.source.mapRotation == 0.0 && alpha == 1f -> {
                        fadeOut()
                    }
                    it.source.mapRotation > 0.0 && alpha == 0f -> {
                        fadeIn()
                    }
                }
            }
        }

    private fun fadeIn() {
        animate().alpha(1f).duration = 300
    }

    private fun fadeOut() {
        animate().alpha(0f).duration = 300
    }
}
