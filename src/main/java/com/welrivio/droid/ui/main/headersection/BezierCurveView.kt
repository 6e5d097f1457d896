package com.welrivio.droid.ui.main.headersection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import mmv.mmtravel.R
import kotlin.math.sqrt

/**
 * Fills the area between a cubic curve and a horizontal line, using coordinates computed in
 * onMeasure.
 */
class BezierCurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    /**
     * FILL_AND_STROKE with a 1px stroke paints the outline as well as the inside of the closed
     * path.
     */
    private val paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        color = ContextCompat.getColor(context, R.color.colorPrimary)
        strokeWidth = 1F
    }

    init {
        setWillNotDraw(false)
        invalidate()
    }

    /**
     * The shape is drawn after the base class has drawn, so it sits on top of anything drawn by
     * super.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)

        var path = Path()
        // The first control point equals the start point, so (x2, y2) alone bends the curve. The
        // path then runs down to y2, back across to x1 and closes.
        path.moveTo(x1, y1)
        path.cubicTo(x1,y1, x2, y2, x3, y3)
        path.lineTo(x3, y2)
        path.lineTo(x1, y2)
        path.close()
        canvas?.drawPath(path, paint)
    }

    var x1 = 0F
    var y1 = 0F
    var x2 = 0F
    var y2 = 0F
    var x3 = 0F
    var y3 = 0F

    /**
     * The measured size comes from super. w and h here only feed the curve coordinates.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val w: Int

        // Measure Width
        w = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                // Child can be as large as it wants up to the specified size.
                Math.min(100, MeasureSpec.getSize(widthMeasureSpec))
            }
            MeasureSpec.EXACTLY -> {
                // Child is just that size, and we need to decide how big to draw.
                MeasureSpec.getSize(widthMeasureSpec)
            }
            else -> {
                // Child can be whatever size it wants, and we need to decide
                // what size to make it.
                100
            }
        }

        val h: Int

        // Measure Height
        h = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                // Child can be as large as it wants up to the specified size.
                Math.min(100, MeasureSpec.getSize(heightMeasureSpec))
            }
            MeasureSpec.EXACTLY -> {
                // Child is just that size, and we need to decide how big to draw.
                MeasureSpec.getSize(heightMeasureSpec)
            }
            else -> {
                // Child can be whatever size it wants, and we need to decide
                // what size to make it.
                100
            }
        }

        // With w = 100 and h = 100: 10000 - 2500 = 7500, so y1 = sqrt(7500) ≈ 86.6.
        var diffSquared = ((h * h) - (w / 2) * (w / 2)).coerceAtLeast(0)
        y1 = sqrt(diffSquared.toDouble()).toFloat()
        x1 = 0F
        x3 = w.toFloat()
        y3 = y1

        // Integer division first: w = 101 gives 50 * 2 - 0 - 50.5 = 49.5, and w = 100 gives 50.
        x2 = ((w / 2) * 2) - (x1 / 2) - (x3/2)
        // With h = 100 and y1 ≈ 86.6, y2 = 200 - 86.6 ≈ 113.4, which is below the view's height.
        y2 = (h * 2) - (y1/2) - (y1/2)
    }
}
