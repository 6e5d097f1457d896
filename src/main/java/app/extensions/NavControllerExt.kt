package app.extensions

import android.os.Bundle
import androidx.annotation.IdRes
import v0.d_2
import v0.i_2
import v0.n_2
import v0.s_2
import v0.y_2

fun i_2.navigateIfFound(
    @IdRes resId: Int,
    args: Bundle? = null,
    options: s_2? = null,
    extras: y_2.a_2? = null
) {
    // Looks up resId in currentGraph, then in D(). O is called only if either lookup finds it.
    val currentGraph: n_2? = B()
    var destination: d_2? = currentGraph?.n(resId)
    if (destination == null) {
        destination = D().n(resId)
    }
    if (destination != null) {
        O(resId, args, options, extras)
    }
}
