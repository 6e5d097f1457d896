/*
 * Swaps a TextView's text for a spinning CircularProgressDrawable shown in an image span, and back
 * again to a plain label. Both functions call releaseDrawable first. showProgress records the new
 * drawable and its callback in stateByView and binds the animation, while setButtonLabel unbinds
 * it.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Shows a spinning progress drawable after the optional label; the options say label, colours.
 */
@MainThread
fun TextView.showProgress(params: ProgressButtonOptions.() -> Unit) {
    val options = ProgressButtonOptions().apply(params)
    releaseDrawable()
    options.textColor?.let {
        setTextColor(it)
        styles[this]?.backgroundTint = ColorStateList.valueOf(it)
    }
    val drawable = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(options.progressColor ?: currentTextColor)
        // The square covers the ring's diameter plus stroke; a radius of 15 and a stroke of 5 give
        // 40 pixels per side.
        val size = ((centerRadius + strokeWidth) * 2).toInt()
        setBounds(0, 0, size, size)
    }
    val callback = object : Drawable.Callback {
        // The drawable's invalidateSelf reaches the TextView through this callback, which redraws
        // it each frame; the scheduling calls are ignored.
        override fun invalidateDrawable(who: Drawable) = invalidate()
        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
    }
    drawable.callback = callback
    stateByView[this] = DrawableViewData(drawable, callback)
    bindAnimation()

    val label = options.label?.let { context.getString(it) }
    // The trailing space is the character the span replaces with the spinner. With a label, 8 dp
    // of padding keeps the two apart, which is 16 px at density 2.
    val text = SpannableString(if (label == null) " " else "$label ")
    val padding = if (label == null) 0 else (8 * resources.displayMetrics.density).toInt()
    text.setSpan(ColorAwareImageSpan(drawable, padding, 0, false), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    drawable.start()
    if (isProgressing()) animateText(text) else setText(text)
}

/**
 * Ends the progress and shows the label [labelRes] again.
 */
@MainThread
fun TextView.setButtonLabel(@StringRes labelRes: Int) {
    releaseDrawable()
    unbindAnimation()
    if (isProgressing()) setAnimatedText(context.getString(labelRes)) else setText(labelRes)
}
