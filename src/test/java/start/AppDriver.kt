package start

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import app.di2.NetworkModule
import app.tour.files.ContentDownloader
import backend.BackendStandIn
import com.welrivio.droid.ui.AppStartActivity
import com.welrivio.droid.ui.main.MainFragment
import mmv.mmtravel.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Drives the app as a user would: the backend stand-in serves the named sample products
 * (src/test/resources/content), the app starts at AppStartActivity, and the catalogue opens a product.
 */
class AppDriver(vararg products: String) {
    val backend: BackendStandIn = BackendStandIn.start()
    lateinit var activity: AppStartActivity

    init {
        NetworkModule.baseUrl = backend.baseUrl
        products.forEach { serve(it) }
    }

    /** Hands the backend the sample content package of that product. */
    fun serve(product: String) = backend.addProductFolder(File(javaClass.getResource("/content/$product")!!.toURI()))

    fun start(): AppDriver {
        activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        settle()
        return this
    }

    fun stop() = backend.stop()

    /** Turns the device: the activity is made anew, its fragments restored from their saved state. */
    fun rotate() {
        activity.recreate()
        settle()
        activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as AppStartActivity
    }

    /** Lets the io work finish and its results reach the main thread. */
    fun settle(times: Int = 40) = repeat(times) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    fun host(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

    fun screen(): Fragment = host().childFragmentManager.primaryNavigationFragment!!

    /** The row of the product titled [title] on the catalogue's tab [tab] (0 city, 1 travel, 2 hiking, 3 GPX). */
    fun catalogueRow(tab: Int, title: String): View =
        tabRows(screen().requireView().findViewById(R.id.pager), tab).first { it.title() == title }

    /** Taps the product titled [title] on the catalogue's tab [tab]. */
    fun openProduct(tab: Int, title: String): Fragment {
        catalogueRow(tab, title).performClick()
        settle()
        return screen()
    }

    /** Downloads and installs the opened product's content, as the home's download does; returns the files made ready. */
    fun prepareContent(home: MainFragment): List<String> {
        val downloader = home.viewModel.field("contentStore") as ContentDownloader
        val ready = downloader.preparePoisAndEbook().test()
        repeat(30) { if (ready.values().isEmpty()) settle() }
        ready.assertValueCount(1)
        return ready.values()[0]
    }

    /** The fragment on page [i] of a tab pager. */
    fun page(pager: ViewPager, i: Int): Fragment = (pager.adapter as TabPagerAdapter).getItem(i)

    /** The rows of the list on page [i] of a tab pager. */
    fun tabRows(pager: ViewPager, i: Int) = rows(page(pager, i).requireView().findViewById(R.id.recyclerView))

    /** Binds every item of the list to a row, as the list shows them. */
    fun rows(list: RecyclerView): List<View> = list.adapter!!.let { adapter ->
        (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }
}

fun View.title() = findViewById<TextView>(R.id.title)?.text.toString()

fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/** Taps the home's [button] of the product titled [title] on the catalogue's tab [tab], its content prepared; returns the screen it opens. */
fun AppDriver.openFromHome(tab: Int, title: String, button: Int): Fragment {
    val home = openProduct(tab, title) as MainFragment
    prepareContent(home)
    home.requireView().findViewById<View>(button).performClick()
    settle()
    return screen()
}

/** Opens the map from the home of the product titled [title] on the catalogue's tab [tab], its content prepared. */
fun AppDriver.openHomeMap(tab: Int, title: String) = openFromHome(tab, title, R.id.buttonMap) as app.mapview.MapFragment

/** Centres the map on a place at a scale and taps it there, as a finger does, until the tap is confirmed. */
fun AppDriver.tapMap(map: app.mapview.MapFragment, latitude: Double, longitude: Double, scale: Double) {
    val mapView = map.requireMapView()
    val place = com.esri.arcgisruntime.geometry.Point(longitude, latitude, com.esri.arcgisruntime.geometry.SpatialReferences.getWgs84())
    mapView.setViewpoint(com.esri.arcgisruntime.mapping.Viewpoint(place, scale))
    val at = mapView.locationToScreen(place)
    val time = android.os.SystemClock.uptimeMillis()
    mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at.x.toFloat(), at.y.toFloat(), 0))
    mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, at.x.toFloat(), at.y.toFloat(), 0))
    settle()
}
