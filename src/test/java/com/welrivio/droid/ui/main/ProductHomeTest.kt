package com.welrivio.droid.ui.main

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.content.ContentStorage
import app.di2.NetworkModule
import app.tour.files.ContentDownloader
import backend.BackendStandIn
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.ui.AppStartActivity
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** From the catalogue, a tap on a product opens its home with the sections of its book type. */
@RunWith(RobolectricTestRunner::class)
class ProductHomeTest {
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

    /** Starts the app, taps the product of that title in the catalogue tab and returns its home. */
    private fun openProduct(tab: Int, title: String): MainFragment {
        val activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        settle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val kiosk = host.childFragmentManager.primaryNavigationFragment!!
        val page = (kiosk.requireView().findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter).getItem(tab)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        val holder = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }.first { it.itemView.findViewById<TextView>(R.id.title)?.text == title }
        holder.itemView.performClick()
        settle()
        return host.childFragmentManager.primaryNavigationFragment as MainFragment
    }

    private fun MainFragment.visible(id: Int) = requireView().findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun eachBookTypeShowsTheSectionsOfItsType() {
        val city = openProduct(0, "Berlin")
        assertEquals("Berlin", city.requireView().findViewById<TextView>(R.id.title).text)
        assertEquals(listOf(true, true, true, false),
            listOf(R.id.buttonMap, R.id.buttonTours, R.id.buttonEbook, R.id.buttonHikingTours).map { city.visible(it) })
        assertNotNull(city.requireView().findViewById(R.id.buttonFavorits))
        assertNotNull(city.requireView().findViewById(R.id.hiking_tours_stub))

        val travel = openProduct(1, "Sicily")
        assertEquals(listOf(true, true, false),
            listOf(R.id.buttonMap, R.id.buttonEbook, R.id.buttonHikingTours).map { travel.visible(it) })

        val hike = openProduct(2, "Bavarian Alps")
        assertEquals("12 tours on the map", hike.requireView().findViewById<Button>(R.id.buttonHikingTours).text)
        assertEquals(listOf(false, false), listOf(R.id.buttonMap, R.id.buttonEbook).map { hike.visible(it) })
    }

    @Test
    fun weatherSectionShowsTheBackendsForecast() {
        val today = LocalDate.now()
        listOf("sunny", "rain", "partly-cloudy", "snow", "cloudy").forEachIndexed { day, code ->
            backend.addForecast("city_vienna", BackendStandIn.Forecast(today.plusDays(day.toLong()).toString(),
                20.0 - day, 10.4 - day, 12.0, 90, code))
        }
        val home = openProduct(0, "Vienna")
        val view = home.requireView()
        assertEquals("Sunny", view.findViewById<TextView>(R.id.weatherDescription).text)
        assertEquals("10° / 20°", view.findViewById<TextView>(R.id.weatherMinMaxTemp).text)
        assertEquals("E", view.findViewById<TextView>(R.id.windSpeedDirection).text)

        // A tap on the third day shows its detail.
        view.findViewById<View>(R.id.weatherBtn3).performClick()
        settle()
        assertEquals("Partly cloudy", view.findViewById<TextView>(R.id.weatherDescription).text)
    }

    private val storage get() = RuntimeEnvironment.getApplication().let { ContentStorage(it, AssetFileHelper(it)) }

    /** Hands the backend the sample content package of that product. */
    private fun serve(appId: String) = backend.addProductFolder(File(javaClass.getResource("/content/$appId")!!.toURI()))

    @Test
    fun hikingHomeDownloadsItsContentAndListsItsTopTours() {
        serve("hike_alps")
        val home = openProduct(2, "Bavarian Alps")
        settle()
        val cards = home.requireView().findViewById<LinearLayout>(R.id.tours_section_list).children.toList()
        assertEquals(listOf("Partnach Gorge", "Up the Hoellental"), cards.map { it.findViewById<TextView>(R.id.tourtitle).text.toString() })
        assertTrue(storage.getContentFile("hike_alps", "pois.sqlite").isFile)
        assertTrue(storage.getContentFile("hike_alps", "cover_app.jpg").isFile)
        assertNotNull(cards.first().findViewById<ImageView>(R.id.image).drawable)
    }

    @Test
    fun contentDownloadsWithProgressAndInstallsTheEbook() {
        serve("travel_sicily")
        val home = openProduct(1, "Sicily")
        val downloader = home.viewModel.javaClass.getDeclaredField("contentStore")
            .apply { isAccessible = true }.get(home.viewModel) as ContentDownloader
        val progress = mutableListOf<LoadingProgress>()
        downloader.progressStream().subscribe { progress.add(it) }
        val ready = downloader.preparePoisAndEbook().test()
        repeat(30) { if (ready.values().isEmpty()) settle() }
        ready.assertValue { it.toSet() == setOf("pois.sqlite", "ebook.sqlite") }
        assertTrue(progress.any { it.total > 0 })
        // The ebook's post-step wrote the chapters into the page the reader opens.
        assertTrue(File(storage.getContentDir("travel_sicily"), "content.html").readText().contains("<h1"))
        assertTrue(storage.getContentFile("travel_sicily", "ebook.sqlite").isFile)
    }

    @Test
    fun aDownloadThatFailsReportsItsError() {
        serve("city_berlin")
        backend.stop()
        val home = openProduct(0, "Berlin")
        assertEquals("Berlin", home.requireView().findViewById<TextView>(R.id.title).text)
        assertFalse(storage.getContentFile("city_berlin", "cover_app.jpg").exists())
        assertTrue(ShadowLog.getLogsForTag("DOWNLOAD").any { it.type == android.util.Log.ERROR })
    }
}
