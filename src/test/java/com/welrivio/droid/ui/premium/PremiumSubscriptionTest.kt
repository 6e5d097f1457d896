package com.welrivio.droid.ui.premium

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.TabPagerAdapter
import com.welrivio.droid.ui.AppStartActivity
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionButton
import mmv.mmtravel.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The premium dialog, opened from the catalogue's premium item and from the product home's gates. */
@RunWith(RobolectricTestRunner::class)
class PremiumSubscriptionTest {

    private fun settle() = repeat(40) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private lateinit var host: NavHostFragment

    /** Starts the app and returns the row of that title in the city tab of the catalogue. */
    private fun catalogueRow(title: String): View {
        val activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        settle()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val kiosk = host.childFragmentManager.primaryNavigationFragment!!
        val page = (kiosk.requireView().findViewById<ViewPager>(R.id.pager).adapter as TabPagerAdapter).getItem(0)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }.first { it.findViewById<TextView>(R.id.title)?.text == title }
    }

    private fun dialog() = host.childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().single().requireView()

    private fun prices(dialog: View) = listOf(R.id.subscriptionButtonOne, R.id.subscriptionButtonThree)
        .map { dialog.findViewById<SubscriptionButton>(it).findViewById<TextView>(R.id.price).text.toString() }

    @Test
    fun theCataloguesPremiumItemAndTheHomesEbookGateShowTheProductWithItsPlans() {
        catalogueRow("Berlin").findViewById<View>(R.id.premiumButton).performClick()
        settle()
        assertEquals(R.id.premiumSubscriptionFragment, host.navController.currentDestination?.id)
        assertEquals("Berlin", dialog().findViewById<TextView>(R.id.title).text)
        assertEquals(listOf("€4.99", "€29.99"), prices(dialog()))
        dialog().findViewById<View>(R.id.closeButton).performClick()
        settle()

        // Without a subscription the home's ebook button opens the same dialog.
        catalogueRow("Berlin").performClick()
        settle()
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.buttonEbook).performClick()
        settle()
        assertEquals(R.id.premiumSubscriptionFragment, host.navController.currentDestination?.id)
        assertEquals(listOf("€4.99", "€29.99"), prices(dialog()))
    }

    @Test
    fun offlineThePremiumItemSaysSo() {
        val row = catalogueRow("Berlin")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        row.findViewById<View>(R.id.premiumButton).performClick()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection_message), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.kioskFragment, host.navController.currentDestination?.id)
    }
}
