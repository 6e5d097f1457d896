/*
 * Provides a floating button that steps the map's location display through its auto-pan modes and
 * handles failures when location starts. The drawable id of the current icon serves as the state.
 * The click handler switches on it, sets the next mode, starts the display if it is not running,
 * and stores the next icon through setCurrentState. setMapView must run before any tap, because it
 * fills the lateinit locationDisplay and registers the data-source and location listeners. If the
 * data source fails to start without both location permissions, the enclosing fragment requests
 * them. onPermissionResult then either starts the display or resets to the first state.
 */
package com.welrivio.droid.ui.map.views

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.esri.arcgisruntime.mapping.view.LocationDisplay
import com.esri.arcgisruntime.mapping.view.MapView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import mmv.mmtravel.R

class UserLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Sent with the permission request so the returned result can be matched to it.
     */
    private val permissionRequestCode: Int = 2
    private val permissions: Array<String> = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    /**
     * Resolved only on first use, when a toast is shown; the cast throws if the view's context is
     * not an Activity.
     */
    private val activity: Activity by lazy { context as Activity }

    /**
     * The first icon means tracking is off; every state change goes through setCurrentState so the
     * icon and the state match.
     */
    private var currentState = R.drawable.user_location_first_icon
    private val locationFab: FloatingActionButton

    init {
        inflate(context, R.layout.map_view_userlocation, this)

        locationFab = findViewById(R.id.user_location_fab)
        // Each tap advances to the next auto-pan mode; the last one stops tracking
        locationFab.setOnClickListener {
            // Traced cycle: first icon sets OFF and shows the second, then RECENTER (third),
            // NAVIGATION (fourth), COMPASS_NAVIGATION (fifth), and the fifth stops tracking and
            // shows the first again.
            when (currentState) {
                R.drawable.user_location_fifth_icon -> { stopTracking() }
                R.drawable.user_location_fourth_icon -> { startCompassNavigation() }
                R.drawable.user_location_third_icon -> { startNavigation() }
                R.drawable.user_location_second_icon -> { startRecenter() }
                R.drawable.user_location_first_icon -> { startAutoPanOff() }
            }
        }
    }

    /**
     * Stays null until setOnLocationChangedListener is called; location events before that are
     * dropped.
     */
    private var locationChangedListener : ((LocationDisplay.LocationChangedEvent) -> Unit)? = null
    /**
     * Any tap or stopTracking call before setMapView throws, because this lateinit property is
     * still unset.
     */
    private lateinit var locationDisplay: LocationDisplay

    private fun startCompassNavigation(){
        locationDisplay.autoPanMode = LocationDisplay.AutoPanMode.COMPASS_NAVIGATION
        // Starts the display only if it is stopped; if it is already running, only the pan mode
        // changes.
        if (!locationDisplay.isStarted) {
            locationDisplay.startAsync()
        }
        setCurrentState(R.drawable.user_location_fifth_icon)
    }

    private fun startNavigation(){
        locationDisplay.autoPanMode = LocationDisplay.AutoPanMode.NAVIGATION
        if (!locationDisplay.isStarted) {
            locationDisplay.startAsync()
        }
        setCurrentState(R.drawable.user_location_fourth_icon)
    }

    private fun startRecenter(){
        locationDisplay.autoPanMode = LocationDisplay.AutoPanMode.RECENTER
        if (!locationDisplay.isStarted) {
            locationDisplay.startAsync()
        }
        setCurrentState( R.drawable.user_location_third_icon)
    }

    private fun startAutoPanOff(){
        locationDisplay.autoPanMode = LocationDisplay.AutoPanMode.OFF
        if (!locationDisplay.isStarted) {
            locationDisplay.startAsync()
        }
        setCurrentState(R.drawable.user_location_second_icon)
    }

    private fun registerDataSourceListener(){
        locationDisplay.addDataSourceStatusChangedListener {
            // Reacts only to a data source that failed to start and reported an error, not to
            // normal stops.
            if (!it.isStarted && it.error != null) {
                // Check permissions to see if failure may be due to lack of permissions
                val permissionCheck1 = ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED
                val permissionCheck2 = ContextCompat.checkSelfPermission(context, permissions[1]) == PackageManager.PERMISSION_GRANTED

                // Both fine and coarse permissions must be granted; missing either one triggers a
                // new request.
                if (!permissionCheck1 || !permissionCheck2) {
                    // If permissions are not already granted, request permission from the user
                    FragmentManager.findFragment<Fragment>(this).requestPermissions(permissions, permissionRequestCode)
                } else {
                    // Otherwise the error is some other problem
                    val errorMessage = String.format("Error in DataSourceStatusChangedListener: %s", it.source.locationDataSource.error.message)
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                    // Resets the icon to the first state so the next tap starts the cycle again.
                    stopTracking()
                }
            }
        }
    }
    
    private fun setCurrentState(state : Int){
        currentState = state
        setIcon(state)
    }

    private fun setIcon(icon: Int){
        locationFab.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    fun stopTracking(){
        // Stops the display only if it is running, but the icon is reset to the first state either
        // way.
        if (locationDisplay.isStarted) {
            locationDisplay.autoPanMode = LocationDisplay.AutoPanMode.OFF
            locationDisplay.stop()
        }
        setCurrentState(R.drawable.user_location_first_icon)
    }

    fun onPermissionResult(grantResults : IntArray){
        // Checks only the first result, which belongs to the fine-location permission given the
        // array order; an empty array counts as a denial.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // If permission was denied, show toast to inform user what was chosen.
            Toast.makeText(activity, "USER LOCATION Permission denied.", Toast.LENGTH_SHORT).show()
            stopTracking()
        } else {
            // Restarts with the pan mode the last tap already set, since the icon has already
            // moved on.
            locationDisplay.startAsync()
        }
    }

    fun setMapView(mapView: MapView) {
        locationDisplay = mapView.locationDisplay
        registerDataSourceListener()
        // The wrapper reads the field when each event arrives, so a listener set after setMapView
        // still receives events.
        locationDisplay.addLocationChangedListener {
            locationChangedListener?.invoke(it)
        }
    }

    /**
     * Set the listener for location changes. Listener is called when the location is changed.
     * @param listener the listener which will handle when the location is changed.
     */
    fun setOnLocationChangedListener(listener: (LocationDisplay.LocationChangedEvent) -> Unit) {
        // Replaces any earlier listener, because only one is held at a time.
        locationChangedListener = listener
    }
}
