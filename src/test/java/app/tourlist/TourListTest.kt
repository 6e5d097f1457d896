package app.tourlist

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.di2.NetworkModule
import app.tour.files.ContentDownloader
import backend.BackendStandIn
import co.ceryle.segmentedbutton.SegmentedButtonGroup
import com.welrivio.droid.ui.AppStartActivity
import com.welrivio.droid.ui.main.MainFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The city tours' list dialog of an opened product: each tour with its length and ascent, sortable. */
@RunWith(RobolectricTestRunner::class)
class TourListTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        backend = BackendStandIn.start()
        NetworkModule.baseUrl = backend.baseUrl
    }

    @After
    fun stopBackend() = backend.stop()

    private fun settle() = repeat(40) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theTourListShowsEachToursAscentAndSortsByIt() {
        backend.addProductFolder(File(javaClass.getResource("/content/city_berlin")!!.toURI()))
        val activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val kiosk = host.childFragmentManager.primaryNavigationFragment!!
        val page = (kiosk.requireView().findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter).getItem(0)
        val products = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val holders = (0 until products.adapter!!.itemCount).map { i ->
            products.adapter!!.run { createViewHolder(products, getItemViewType(i)).also { bindViewHolder(it, i) } }
        }
        holders.first { it.itemView.findViewById<TextView>(R.id.title)?.text == "Berlin" }.itemView.performClick()
        settle()
        // The map prepares the product's pois.sqlite before its layers open the list.
        val home = host.childFragmentManager.primaryNavigationFragment as MainFragment
        val downloader = home.viewModel.javaClass.getDeclaredField("contentStore")
            .apply { isAccessible = true }.get(home.viewModel) as ContentDownloader
        downloader.preparePois().test().also { settle() }.assertValueCount(1)

        TourListDialogFragment().show(activity.supportFragmentManager, "tours")
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("tours")!!.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.list)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.tour_altitude_value).text.toString()
        }
        // The first walk climbs one metre from the gate (34 m) to the museums (35 m); the canal walk stays level.
        assertEquals(listOf("From the Gate to Museum Island" to "1", "Kreuzberg by the canal" to "0"), rows())

        (dialog.findViewById<SegmentedButtonGroup>(R.id.radioGroup)).getChildAt(2).performClick()
        settle()
        assertEquals(listOf("Kreuzberg by the canal", "From the Gate to Museum Island"), rows().map { it.first })
    }
}
