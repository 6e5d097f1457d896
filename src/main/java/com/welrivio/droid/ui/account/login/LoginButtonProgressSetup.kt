/*
 * Sets up the login button's progress state as a reusable function object, with the in-progress
 * label resource and white text.
 */
package com.welrivio.droid.ui.account.login

import android.graphics.Color
import com.welrivio.droid.ui.views.progressbutton.ProgressButtonOptions
import mmv.mmtravel.R as MmvR

internal object LoginButtonProgressSetup : (ProgressButtonOptions) -> Unit {
    override fun invoke(options: ProgressButtonOptions) {
        options.label = MmvR.string.login_button_logging_in
        options.textColor = Color.WHITE
    }
}
