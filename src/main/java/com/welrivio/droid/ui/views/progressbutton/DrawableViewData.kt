/*
 * Holds a drawable and its callback, with value equality over both fields, so two instances match
 * only when drawable and callback are both equal.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.graphics.drawable.Drawable

internal class DrawableViewData(val drawable: Drawable, private val callback: Drawable.Callback) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableViewData) return false

        if (drawable != other.drawable) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        // Combines the two field hashes with the 31 multiplier, consistent with equals.
        result = 31 * result + callback.hashCode()
        return result
    }

    override fun toString(): String {
        return "DrawableViewData(drawable=$drawable, callback=$callback)"
    }
}
