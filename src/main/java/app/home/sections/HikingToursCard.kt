/*
 * Card view for one hiking tour. Construction inflates its layout into itself. Assigning tour
 * writes the title into the card, while the image and the free-tour banner are set through
 * separate calls.
 */
package app.home.sections

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.extensions.loadImage
import app.tour.files.TourImageFile
import com.welrivio.core.data.remote.pois.Tour
import mmv.mmtravel.R

class HikingToursCard(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.main_section_hiking_tours_card, this)
    }

    var tour: Tour? = null
        set(value) {
            field = value
            // A null tour blanks the title.
            findViewById<TextView>(R.id.tourtitle).text = value?.title
        }

    /**
     * No method here hides the banner again once it is shown.
     */
    fun showFreeTourBanner() {
        findViewById<TextView>(R.id.freetourbanner).visibility = android.view.View.VISIBLE
    }

    private var tourImageFile: TourImageFile? = null
    fun setTourImageFile(tourImageFile: TourImageFile) {
        this.tourImageFile = tourImageFile
        tourImageFile?.let { imageFile -> imageFile.loadImage(findViewById(R.id.image)) }
    }
}
