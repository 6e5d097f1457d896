/*
 * Draws a drawable inline in text, vertically centred on the line, with horizontal padding.
 * getSize reports the drawable width plus both paddings and, when given font metrics, widens them
 * so the line fits the taller of font and drawable. draw then translates the canvas to centre the
 * drawable and, if asked, copies the paint's alpha onto it.
 */
package com.welrivio.droid.ui.views.progressbutton

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import kotlin.math.max

internal class ColorAwareImageSpan(
    drawable: Drawable,
    var startPadding: Int = 0,
    var endPadding: Int = 0,
    private val tintWithPaintColor: Boolean
) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        val b = drawable.bounds

        val fm = paint.fontMetricsInt
        // This is the text line's centre less half the drawable height; e.g. y=100, descent=5,
        // ascent=-20 and height 10 give 100+5-12-5=88.
        var transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - b.height() / 2

        canvas.save()
        // Only startPadding shifts the drawing; endPadding just adds trailing space through
        // getSize.
        if (startPadding != 0) {
            canvas.translate(x + startPadding, transY.toFloat())
        } else {
            canvas.translate(x, transY.toFloat())
        }
        if (tintWithPaintColor) {
            drawable.alpha = Color.alpha(paint.color)
        }
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds

        if (fm != null) {
            val pfm = paint.fontMetricsInt
            // keep it the same as paint's fm
            val fontHeight = pfm.bottom - pfm.top
            val drHeight = rect.bottom - rect.top
            val maxHeight = max(fontHeight, drHeight)
            val centerY = pfm.top + fontHeight / 2
            fm.ascent = centerY - maxHeight / 2
            fm.descent = centerY + maxHeight / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.width() + startPadding + endPadding
    }


}
