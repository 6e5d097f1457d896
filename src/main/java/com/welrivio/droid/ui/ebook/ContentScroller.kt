/*
 * Draws and drives a vertical slider: a grey track, a filled bar growing down from the top to the
 * current position, and a circular thumb at that position. All state lives in a fraction clamped
 * to 0..1. Touch drags, DPAD up/down keys and setProgress all feed setFraction, which clamps the
 * value, redraws, derives progress as fraction times max, and notifies the change listener only
 * for user input. onDraw reads that one fraction for both the bar and the thumb, and separate
 * start and stop callbacks bracket a touch gesture.
 */
package com.welrivio.droid.ui.ebook

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import mmv.mmtravel.R

class ContentScroller @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.actionDefaultBlue)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.actionDefaultBlue)
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.lightgrey)
    }

    /**
     * Upper end of progress: progress is fraction × max truncated, so with max 100 a fraction of
     * 0.257 gives 25. Changing max does not recompute the current progress or redraw.
     */
    var max: Int = 100

    private var fraction: Float = 0f

    private val bounds: RectF = RectF()

    /**
     * Thumb radius in pixels, from 8dp; this much is also kept free above and below the track, so
     * the thumb's centre can reach both ends of the track.
     */
    private var thumbRadius: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        resources.displayMetrics
    ).toInt()

    private var trackWidth: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        2f,
        resources.displayMetrics
    ).toInt()

    init {
        isFocusable = true
    }

    private fun drawBar(
        canvas: Canvas,
        thumbRadius: Int,
        trackWidth: Int,
        trackCornerSize: Int,
        progressPaint: Paint,
        fraction: Float
    ) {
        val availableTrackWidth = width - paddingLeft - paddingRight
        val availableTrackHeight = height - paddingTop - paddingBottom - thumbRadius * 2

        val trackLeft = paddingLeft + (availableTrackWidth - trackWidth) / 2
        val trackTop = paddingTop + thumbRadius + trackCornerSize
        // The bar's top is fixed and its bottom edge moves down with fraction. With height 200, no
        // padding and an 8px radius, the usable height is 184, so fraction 0.5 puts the bottom at
        // 192 - 92 = 100, fraction 1 at 192, and fraction 0 at 8, an empty bar.
        val trackBottom =
            (height - paddingBottom - thumbRadius) - availableTrackHeight * (1 - fraction) - trackCornerSize
        // Half the width as the corner radius rounds both ends of the bar into semicircles.
        val cornerSize = trackWidth * 0.5f

        bounds.set(
            trackLeft.toFloat(),
            trackTop.toFloat(),
            (trackLeft + trackWidth).toFloat(),
            trackBottom
        )
        canvas.drawRoundRect(bounds, cornerSize, cornerSize, progressPaint)
    }

    private fun setFraction(fraction: Float, fromUser: Boolean) {
        // Clamping after assignment pins out-of-range touches and key steps at an end instead of
        // moving past it.
        this.fraction = fraction
        if (this.fraction < 0f) {
            this.fraction = 0f
        } else if (this.fraction > 1f) {
            this.fraction = 1f
        }
        invalidate()
        // progress always comes from the clamped fraction and overwrites what setProgress stored:
        // setProgress(150) with max 100 leaves progress at 100.
        progress = (this.fraction * max).toInt()
        // Only user-driven changes reach the listener; setProgress is silent unless fromUser is
        // passed as true.
        if (fromUser) {
            onChangeListener?.invoke(progress, this.fraction)
        }
    }

    fun setProgress(progress: Int, fromUser: Boolean = false) {
        this.progress = progress
        setFraction(progress.toFloat() / max, fromUser)
    }

    var progress: Int = 0
        private set(value) {
            field = value
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // Draw the inactive part.
        drawBar(canvas, thumbRadius, trackWidth, 0, trackPaint, 1f)
        // Draw the active part.
        drawBar(canvas, thumbRadius, trackWidth, 0, progressPaint, fraction)
        // Draw the thumb.
        val availableTrackWidth = width - paddingLeft - paddingRight
        val availableTrackHeight = height - paddingTop - paddingBottom
        // The thumb centre uses the same position as the bar's bottom edge, paddingTop + r +
        // (usable height - 2r) × fraction (8 + 184 × f in the drawBar example), and x is the
        // horizontal centre of the padded area.
        canvas.drawCircle(
            (paddingLeft + (availableTrackWidth - thumbRadius * 2) / 2 + thumbRadius).toFloat(),
            paddingTop + thumbRadius + (availableTrackHeight - thumbRadius * 2) * fraction + 0,
            thumbRadius.toFloat(),
            thumbPaint
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // At either end the key is not consumed and falls through to super. Each press
                // moves by 0.02, so 50 presses cover the full range.
                if (fraction > 0f) {
                    setFraction(fraction - 0.02f, true)
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (fraction < 1f) {
                    setFraction(fraction + 0.02f, true)
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // The natural width is the thumb diameter plus horizontal padding, and only an EXACTLY
        // spec overrides it. Height simply follows the parent's spec through getDefaultSize.
        val maxTrackWidth = paddingLeft + thumbRadius * 2 + paddingRight

        val measureWidth =
            when (widthMode) {
                MeasureSpec.EXACTLY -> widthSize
                else
                -> Math.max(maxTrackWidth, suggestedMinimumWidth)
            }
        setMeasuredDimension(
            measureWidth,
            defaultHeight
        )
    }

    /**
     * The y offset from the track start is divided by the track height, and setFraction clamps
     * the result. Returning true
     * keeps MOVE and UP events coming.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled || event == null) {
            return false
        }

        val touchTrackHeight =
            height - paddingTop - paddingBottom - thumbRadius * 2

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The top inset is subtracted so a touch maps to the thumb centre: y 100 on a
                // 200px view with no padding and an 8px radius gives 92 / 184 = 0.5.
                val touchY
                        = event.y - paddingTop - thumbRadius
                setFraction(touchY / touchTrackHeight, true)
                // The start callback fires after the first position is applied, so it already sees
                // the touched value.
                onStartTrackingListener?.invoke()
            }

            MotionEvent.ACTION_MOVE -> {
                val touchY
                        = event.y - paddingTop - thumbRadius
                setFraction(touchY / touchTrackHeight, true)
            }

            MotionEvent.ACTION_UP -> {
                val touchY
                        = event.y - paddingTop - thumbRadius
                setFraction(touchY / touchTrackHeight, true)
                onStopTrackingListener?.invoke()
            }

            // A cancelled gesture keeps the last applied position and only closes the tracking
            // bracket.
            MotionEvent.ACTION_CANCEL -> {
                onStopTrackingListener?.invoke()
            }
        }

        return true
    }

    /**
     * Each of these holds one callback, set by the public setters below, and a later call replaces
     * the earlier one.
     */
    private var onChangeListener: ((progress: Int, fraction: Float)->Unit)? = null
    private var onStopTrackingListener : (()->Unit)? = null
    private var onStartTrackingListener: (()->Unit)?  = null

    public fun setOnChangeListener(listener: (progress: Int, fraction: Float)->Unit) {
        onChangeListener = listener
    }

    public fun setOnStartTrackingListener(listener: ()->Unit) {
        onStartTrackingListener = listener
    }

    public fun setOnStopTrackingListener(listener : ()->Unit) {
        onStopTrackingListener = listener
    }
}
