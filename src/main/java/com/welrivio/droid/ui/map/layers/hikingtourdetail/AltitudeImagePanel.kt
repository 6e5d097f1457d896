/*
 * A bottom-sheet panel that shows a tour's altitude profile image. It inflates its own layout;
 * tapping the header switches the sheet between collapsed and expanded, the close button hides it,
 * and tapping the image passes the stored TourImageFile to a registered listener.
 * setAltitudeProfileImage must be called before an image tap can reach a listener, because that
 * file is a lateinit field. showPanel sets an automatic peek height, and onMeasure then replaces
 * it with the measured header height plus the image container height.
 */
package com.welrivio.droid.ui.map.layers.hikingtourdetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welrivio.droid.R
import app.extensions.loadImage
import app.tour.files.TourImageFile

class AltitudeImagePanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null until setOnImageClickedListener is called; while it is null, image taps do nothing and
     * the stored file is not read.
     */
    private var imageClickedListener: ((TourImageFile) -> Unit)? = null

    /**
     * Resolved on first use rather than at construction. BottomSheetBehavior.from needs the view's
     * layout params to carry a bottom sheet behavior. The first access also puts the sheet in the
     * hidden state.
     */
    @Suppress("MemberVisibilityCanPrivate")
    val bottomSheetBehavior: BottomSheetBehavior<AltitudeImagePanel> by lazy {
        BottomSheetBehavior.from(this).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private lateinit var tourImageFile: TourImageFile

    init {
        inflate(context, mmv.mmtravel.R.layout.map_hiking_tour_altitude_panel, this)

        findViewById<RelativeLayout>(R.id.header).setOnClickListener {
            toggleSheetState(it)
        }

        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            onCloseClicked(it)
        }

        findViewById<ImageView>(R.id.tourAltitudeImage).setOnClickListener {
            onAltitudeImageClicked(it)
        }
    }

    /**
     * Only the collapsed and expanded states are swapped. A hidden, dragging or settling sheet is
     * left as it is, so tapping the header never reveals a hidden panel.
     */
    private fun toggleSheetState(view: View) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun onCloseClicked(view: View) {
        hidePanel()
    }

    private fun onAltitudeImageClicked(view: View) {
        imageClickedListener?.invoke(tourImageFile)
    }

    fun hidePanel() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * PEEK_HEIGHT_AUTO works as a marker that onMeasure replaces with the measured content height
     * on the next measure pass.
     */
    fun showPanel() {
        bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs only while the marker is set, so the peek height is computed once after each
        // showPanel. For example, a 56 px header and a 200 px container give a peek height of 256,
        // and the collapsed sheet shows both completely.
        if (bottomSheetBehavior.peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
            val expandedHeight = findViewById<RelativeLayout>(R.id.header).measuredHeight +
                    findViewById<FrameLayout>(R.id.altitudeImageContainer).measuredHeight
            bottomSheetBehavior.peekHeight = expandedHeight
        }
    }

    fun setAltitudeProfileImage(tourImageFile: TourImageFile) {
        this.tourImageFile = tourImageFile
        val imageView = findViewById<ImageView>(R.id.tourAltitudeImage)
        tourImageFile.loadImage(imageView)
    }

    fun setOnImageClickedListener(listener: (TourImageFile) -> Unit) {
        this.imageClickedListener = listener
    }


}
