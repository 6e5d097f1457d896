package com.welrivio.droid.ui.views.progressbutton

import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.IdRes

internal class ButtonStyle {
    @ColorInt
    var progressColor: Int = 0

    @IdRes
    var iconRes: Int? = null

    var backgroundTint: ColorStateList? = null

    var isAnimated: Boolean = true

    var fadeInDuration: Long = 150L
    var fadeOutDuration: Long = 150L
}
