package app.extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavAction as d_2
import androidx.navigation.NavController as i_2
import androidx.navigation.NavDestination as n_2
import androidx.navigation.NavOptions as s_2
import androidx.navigation.Navigator as y_2

fun i_2.navigateIfFound(
    @IdRes resId: Int,
    args: Bundle? = null,
    options: s_2? = null,
    extras: y_2.Extras? = null
) {
    // Looks up resId in currentGraph, then in graph. navigate is called only if either lookup finds it.
    val currentGraph: n_2? = currentDestination
    var destination: d_2? = currentGraph?.getAction(resId)
    if (destination == null) {
        destination = graph.getAction(resId)
    }
    if (destination != null) {
        navigate(resId, args, options, extras)
    }
}
