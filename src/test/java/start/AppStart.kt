/*
 * Starts the local backend, publishes every sample product folder to it and launches
 * AppStartActivity. After waiting for background work, it prints the catalogue's toolbar title
 * and, for each tab, its section headers and product titles in list order. The test fails only
 * when no tab lists a product, and it stops the backend in every case.
 */
package start

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import com.welrivio.droid.ui.AppStartActivity
import com.welrivio.droid.ui.kiosk.KioskFragment
import mmv.mmtravel.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The start command (`mvn -B test -Dtest=AppStart`): starts the app and prints its first screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val backend = BackendStandIn.start()
        // Set before the activity is built, so the app's network calls go to the local server.
        app.di2.NetworkModule.baseUrl = backend.baseUrl
        // The sample content packages (build/make-content.py), one folder per product.
        File(javaClass.getResource("/content")!!.toURI()).listFiles()!!.forEach { backend.addProductFolder(it) }
        // The finally block stops the backend even when building the activity or the assertion
        // fails.
        try {
            val activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
            // Let the io work (product sync, lists) finish and its results reach the main thread.
            repeat(30) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            // The nav host's primary fragment is the start screen, expected to be the catalogue.
            val kiosk = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.primaryNavigationFragment as KioskFragment
            val view = kiosk.requireView()
            println("Toolbar: " + view.findViewById<Toolbar>(R.id.toolbar).title)
            val tabs = view.findViewById<TabLayout>(R.id.tablayout)
            val pages = view.findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter
            var products = 0
            // Each tab's page comes from the pager adapter's getItem, and its view must already
            // exist for requireView.
            for (position in 0 until tabs.tabCount) {
                val rows = rows(pages.getItem(position).requireView().findViewById(R.id.recyclerView))
                // Header rows are left out, so only product titles are counted.
                val titles = rows.filter { !it.second }.map { it.first }
                products += titles.size
                println("Tab: ${tabs.getTabAt(position)!!.text} (${titles.size} products)")
                rows.forEach { (text, header) -> println(if (header) "  [$text]" else "    $text") }
            }
            // Any one product on any tab is enough to pass.
            assertTrue("the catalogue shows products", products > 0)
        } finally {
            backend.stop()
        }
    }

    /** The texts a list binds, in order, each marked whether it is a section header. */
    private fun rows(list: RecyclerView): List<Pair<String, Boolean>> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            // A row that has a headerTitle view counts as a header; any other row is read through
            // its title view.
            val header = holder.itemView.findViewById<TextView>(R.id.headerTitle)
            (header ?: holder.itemView.findViewById<TextView>(R.id.title)).text.toString() to (header != null)
        }
    }
}
