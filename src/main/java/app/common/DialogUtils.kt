/*
 * Creates an AlertDialog builder whose title and message strings are coloured with the app's black
 * colour resource. Also provides an extension that gives a dialog's window the light system
 * background.
 */
package app.common

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import mmv.mmtravel.R

fun buildColoredAlert(context: Context, @StringRes title: Int, @StringRes message: Int): AlertDialog.Builder {
    val ab = AlertDialog.Builder(context)

    val s1 = SpannableString(context.getString(title))
    // The span covers the whole string, from 0 to length, with no flags.
    s1.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, s1.length, 0)
    ab.setTitle(s1)

    val s2 = SpannableString(context.getString(message))
    s2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, s2.length, 0)
    ab.setMessage(s2)
    return ab
}

fun Dialog.applyLightBackground(): Dialog {
    // If the dialog has no window, the safe call skips the change. The same dialog is returned so
    // calls can be chained.
    return this.also { it.window?.setBackgroundDrawableResource(android.R.color.background_light) }
}
