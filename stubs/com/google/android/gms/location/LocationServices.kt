// Stand-in for the fused location provider of Google Play services (play-services-location),
// which needs Play services on the device. The device's location is given from outside: the
// system property "welrivio.location" as "latitude,longitude". Without it there is no last
// location (the task succeeds with null).
package com.google.android.gms.location

import android.app.Activity
import android.location.Location
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient()
}

class FusedLocationProviderClient {
    val lastLocation: Task<Location?>
        get() = Tasks.forResult(System.getProperty(LOCATION_PROPERTY)?.split(",")?.let { (lat, lon) ->
            Location("fused").apply {
                latitude = lat.trim().toDouble()
                longitude = lon.trim().toDouble()
            }
        })

    companion object {
        const val LOCATION_PROPERTY = "welrivio.location"
    }
}
