/*
 * An ImageView that draws its drawable through its own Matrix, first fitted and centered in the
 * view, then pinch-zoomed between 1 and maxScale and dragged with one finger. Every touch event
 * goes to a ScaleGestureDetector and to a small state machine in touchMode. Dragging is allowed
 * only on an axis where the zoomed content is larger than the view, and a release close to the
 * press point counts as a click. After each drag, scale or refit, fixTranslation clamps the
 * translation so that content larger than the view still covers it and smaller content stays
 * inside it. contentWidth and contentHeight are the fitted size at zoom 1, so multiplying them by
 * currentZoom gives the on-screen size.
 */
package com.welrivio.droid.ui.ebook.image

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.min

class TouchImageView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributes, defStyleAttr) {


    companion object {
        private const val NO_TOUCH = 0
        private const val TOUCH_DRAG = 1
        private const val TOUCH_ZOOM = 2
        /**
         * Distance in pixels: a release that moved less than this on both axes counts as a click.
         */
        private const val MAX_MOVE_DISTANCE = 3
    }

    /**
     * Upper bound for currentZoom; public so a host can raise it.
     */
    var maxScale = 3f
    private val lastTouch = PointF()
    private val startTouch = PointF()
    private val minZoom = 1f
    /**
     * Zoom relative to the fitted size: 1 means fitted, 2 means twice the fitted size.
     */
    private var currentZoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    /**
     * Changed in place and passed again to super.setImageMatrix after each change so the drawing
     * picks it up.
     */
    private var imageMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    private var touchMode = NO_TOUCH
    private var viewWidth = 0
    private var viewHeight = 0

    private var contentWidth: Float = 0.toFloat()
    private var contentHeight: Float = 0.toFloat()

    /**
     * Size the content was last fitted for; stays 0 until the first successful fit.
     */
    private var lastWidth: Int = 0
    private var lastHeight: Int = 0

    init {
        isClickable = true

        super.setImageMatrix(imageMatrix)
        // MATRIX makes the view draw the drawable with the matrix instead of its own scaling.
        scaleType = ScaleType.MATRIX

        setOnTouchListener { v, event ->
            scaleDetector.onTouchEvent(event)

            val touchPoint = PointF(event.x, event.y)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouch.set(touchPoint)
                    startTouch.set(lastTouch)
                    touchMode = TOUCH_DRAG
                }

                MotionEvent.ACTION_MOVE -> {
                    if (touchMode == TOUCH_DRAG) {
                        val deltaX = touchPoint.x - lastTouch.x
                        val deltaY = touchPoint.y - lastTouch.y
                        // With a view 1000 wide and contentWidth 800 at zoom 1.2, the content is
                        // 960 wide, so horizontal movement is dropped and only vertical movement
                        // applies.
                        val finalDeltaX = axisDelta(deltaX, viewWidth.toFloat(), contentWidth * currentZoom)
                        val finalDeltaY = axisDelta(deltaY, viewHeight.toFloat(), contentHeight * currentZoom)
                        imageMatrix.postTranslate(finalDeltaX, finalDeltaY)
                        fixTranslation()
                        // The next move is measured from this point, so each step adds only the
                        // distance since the last event.
                        lastTouch.set(touchPoint.x, touchPoint.y)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    touchMode = NO_TOUCH
                    val xDiff = abs(touchPoint.x - startTouch.x).toInt()
                    val yDiff = abs(touchPoint.y - startTouch.y).toInt()
                    // A release 2 px from the press on both axes is a click; 3 px on either axis
                    // is not.
                    if (xDiff < MAX_MOVE_DISTANCE && yDiff < MAX_MOVE_DISTANCE) {
                        performClick()
                    }
                }

                // Lifting a finger ends dragging until the next ACTION_DOWN.
                MotionEvent.ACTION_POINTER_UP -> touchMode = NO_TOUCH
            }

            super.setImageMatrix(imageMatrix)
            invalidate()

            // Returning true consumes every event, so the view receives the rest of each gesture.
            return@setOnTouchListener true
        }
    }

    private fun axisDelta(delta: Float, viewPortSize: Float, contentSize: Float): Float {
        return if (contentSize <= viewPortSize) {
            // Content that fits on this axis cannot be moved along it.
            0f
        } else delta
    }

    private fun fixTranslation() {
        // Reads the current translation and post-translates by the correction computeFixDelta
        // returns, leaving the scale unchanged.
        imageMatrix.getValues(matrixValues)
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]

        val fixTransX = computeFixDelta(transX, viewWidth.toFloat(), contentWidth * currentZoom)
        val fixTransY = computeFixDelta(transY, viewHeight.toFloat(), contentHeight * currentZoom)

        if (fixTransX != 0f || fixTransY != 0f) {
            imageMatrix.postTranslate(fixTransX, fixTransY)
        }
    }

    /**
     * Returns the shift that brings transition into the allowed range. With viewport 1000 and
     * content 1500 the range is -500 to 0, so -600 gives 100. With content 800 the range is 0 to
     * 200, so 250 gives -50.
     */
    private fun computeFixDelta(transition: Float, viewPortSize: Float, contentSize: Float): Float {
        val minTrans: Float
        val maxTrans: Float

        if (contentSize <= viewPortSize) {
            minTrans = 0f
            maxTrans = viewPortSize - contentSize
        } else {
            minTrans = viewPortSize - contentSize
            maxTrans = 0f
        }

        if (transition < minTrans)
            return -transition + minTrans
        return if (transition > maxTrans)
            -transition + maxTrans
        else 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The fit below runs only once per new non-zero size; otherwise a measure just records the
        // size.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        //Fit content to bounds
        if ((lastWidth != viewWidth || lastHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
            val drawable = this.drawable

            // Without a drawable or with a zero intrinsic size there is nothing to fit, and
            // dividing by zero is avoided; the size is kept only once fitted.
            if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
                return
            }

            /*
             * Save the current view dimensions
             */
            lastHeight = viewHeight
            lastWidth = viewWidth

            // The image is refitted only at zoom 1; when zoomed in, a size change only re-clamps
            // the translation.
            if (currentZoom == 1f) {

                /*
                 * Calculate scale with respect to the left and top sides of
                 * the view depending on the image dimensions.
                 */
                val scaleX = viewWidth / drawable.intrinsicWidth.toFloat()
                // For a 1000x800 view and a 500x500 drawable: scaleX 2, scaleY 1.6, so the scale
                // is 1.6, giving 800x800, with 200 spare width shifted by 100 and no spare height.
                val scaleY = viewHeight / drawable.intrinsicHeight.toFloat()

                val scale = min(scaleX, scaleY)

                imageMatrix.setScale(scale, scale)

                // Center the image
                val redundantYSpace = viewHeight - scale * drawable.intrinsicHeight.toFloat()
                val redundantXSpace = viewWidth - scale * drawable.intrinsicWidth.toFloat()

                val padding = redundantYSpace / 2.0f
                imageMatrix.postTranslate(redundantXSpace / 2, padding)

                // Equals scale times the intrinsic width, 800 in the example above.
                contentWidth = viewWidth - 2 * (redundantXSpace / 2)
                contentHeight = viewHeight - 2 * padding

                super.setImageMatrix(imageMatrix)
            }
            fixTranslation()
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {

            // Switching to TOUCH_ZOOM stops the move handler from dragging while pinching.
            touchMode = TOUCH_ZOOM
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {

            var mScaleFactor = detector.scaleFactor
            val originCurrentZoom = currentZoom
            currentZoom *= mScaleFactor
            // Clamping adjusts the factor as well: at zoom 3 with maxScale 4, a factor of 1.5
            // would give 4.5, so the zoom becomes 4 and the factor becomes 4/3 to keep the matrix
            // consistent.
            if (currentZoom > maxScale) {
                currentZoom = maxScale
                mScaleFactor = maxScale / originCurrentZoom
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom
                mScaleFactor = minZoom / originCurrentZoom
            }

            // content does not exceed the view: keep it centered, otherwise scale around
            // the focus of the scaling gesture
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                imageMatrix.postScale(mScaleFactor, mScaleFactor, (viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
            } else {
                imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.focusX, detector.focusY)
            }

            fixTranslation()
            return true
        }
    }
}
