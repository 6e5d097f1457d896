/*
 * Open, mutable option set adding a second icon, icon position, gravity, optional colours and
 * gradient colours to ProgressButtonConfig; position and gravity default to -1.
 */
package com.welrivio.droid.ui.views.progressbutton

import androidx.annotation.ColorInt
import androidx.annotation.IdRes

open class ProgressButtonOptions : ProgressButtonConfig() {
    @IdRes
    var iconRes2: Int? = null

    var iconPosition: Int = -1

    @ColorInt
    var progressColor: Int? = null

    @ColorInt
    var backgroundColor: Int? = null

    @ColorInt
    var textColor: Int? = null

    var gravity: Int = -1

    @ColorInt
    var gradientColors: IntArray? = null
}
