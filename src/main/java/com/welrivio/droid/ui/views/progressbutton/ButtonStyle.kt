/*
 * Mutable style settings for a progress button: progress colour, optional icon, background tint,
 * text colour handling, animation flag, and fade-in and fade-out durations both defaulting to 150.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.IdRes

class ButtonStyle {
    @ColorInt
    var progressColor: Int = 0

    @IdRes
    var iconRes: Int? = null

    var backgroundTint: ColorStateList? = null

    var isAnimated: Boolean = true

    var useTextViewColors: Boolean = true

    var textColorRes: Int? = null

    var fadeInDuration: Long = 150L
    var fadeOutDuration: Long = 150L
}
