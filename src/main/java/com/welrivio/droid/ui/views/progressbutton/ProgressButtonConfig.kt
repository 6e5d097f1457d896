/*
 * Holds a progress button's icon and label resources, progress, text colour resource and spinner
 * count; icon and label can be changed after creation.
 */
package com.welrivio.droid.ui.views.progressbutton

open class ProgressButtonConfig (
    var iconRes: Int? = null,
        var label: Int? = null,
        val progress: Int = 1,
        val textColorRes: Int? = null,
        val spinnerCount: Int = -1
)
