package app.tourlist

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tour.files.ContentDownloader
import co.ceryle.segmentedbutton.SegmentedButtonGroup
import com.welrivio.droid.ui.main.MainFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.field

/** The city tours' list dialog of an opened product: each tour with its length and ascent, sortable. */
@RunWith(RobolectricTestRunner::class)
class TourListTest {
    private val app = AppDriver("city_berlin")

    @After
    fun stop() = app.stop()

    @Test
    fun theTourListShowsEachToursAscentAndSortsByIt() {
        val home = app.start().openProduct(0, "Berlin") as MainFragment
        // The map prepares the product's pois.sqlite before its layers open the list.
        val downloader = home.viewModel.field("contentStore") as ContentDownloader
        downloader.preparePois().test().also { app.settle() }.assertValueCount(1)

        TourListDialogFragment().show(app.activity.supportFragmentManager, "tours")
        app.settle()
        val dialog = app.activity.supportFragmentManager.findFragmentByTag("tours")!!.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.list)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.tour_altitude_value).text.toString()
        }
        // The first walk climbs one metre from the gate (34 m) to the museums (35 m); the canal walk stays level.
        assertEquals(listOf("From the Gate to Museum Island" to "1", "Kreuzberg by the canal" to "0"), rows())

        (dialog.findViewById<SegmentedButtonGroup>(R.id.radioGroup)).getChildAt(2).performClick()
        app.settle()
        assertEquals(listOf("Kreuzberg by the canal", "From the Gate to Museum Island"), rows().map { it.first })
    }
}
