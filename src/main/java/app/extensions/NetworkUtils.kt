/*
 * Reports whether the active network is connected. The check can be reached as an object call, a
 * Context property or a top-level function, and all three run the same check.
 */
package app.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a connected network.
 */
object NetworkUtils {
    fun isOnline(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo, when there is no default network, counts as offline.
        return connectivity.activeNetworkInfo?.isConnected == true
    }
}

val Context.isOnline: Boolean get() = NetworkUtils.isOnline(this)

fun isNetworkAvailable(context: Context) = context.isOnline
