package app.extensions

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavAction
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

fun NavController.navigateIfFound(
    @IdRes resId: Int,
    args: Bundle? = null,
    options: NavOptions? = null,
    extras: Navigator.Extras? = null
) {
    // Looks up resId in currentGraph, then in graph. navigate is called only if either lookup finds it.
    val currentGraph: NavDestination? = currentDestination
    var destination: NavAction? = currentGraph?.getAction(resId)
    if (destination == null) {
        destination = graph.getAction(resId)
    }
    if (destination != null) {
        navigate(resId, args, options, extras)
    }
}
