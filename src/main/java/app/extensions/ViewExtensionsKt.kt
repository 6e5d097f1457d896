/*
 * View helpers for dp-to-pixel conversion and click listener setup.
 */
package app.extensions

import android.util.TypedValue
import android.view.View
import app.common.ThrottledClickListener

/**
 * toInt truncates: 1.5 dp at density 1.5 is 2.25, which gives 2 px.
 */
fun View.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()
}

fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(action))
}
