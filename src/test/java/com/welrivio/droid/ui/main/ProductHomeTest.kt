package com.welrivio.droid.ui.main

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.di2.NetworkModule
import backend.BackendStandIn
import com.welrivio.droid.ui.AppStartActivity
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
}
