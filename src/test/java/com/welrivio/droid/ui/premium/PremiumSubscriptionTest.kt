/*
 * Checks the premium subscription dialog reached from a catalogue row's premium button and from a
 * product home's ebook button, and the refusal when offline. The nav host is read fresh on each
 * use. dialog() looks up the one PremiumSubscriptionFragment among the host's children, so it
 * fails if none or more than one is open. Prices come from the first and third plan buttons, in
 * that order.
 */
package com.welrivio.droid.ui.premium

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionButton
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppDriver

/** The premium dialog, opened from the catalogue's premium item and from the product home's gates. */
@RunWith(RobolectricTestRunner::class)
class PremiumSubscriptionTest {
    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private val host get() = app.host() as NavHostFragment

    private fun dialog() = host.childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().single().requireView()

    private fun prices(dialog: View) = listOf(R.id.subscriptionButtonOne, R.id.subscriptionButtonThree)
        .map { dialog.findViewById<SubscriptionButton>(it).findViewById<TextView>(R.id.price).text.toString() }

    @Test
    fun theCataloguesPremiumItemAndTheHomesEbookGateShowTheProductWithItsPlans() {
        app.start().catalogueRow(0, "Berlin").findViewById<View>(R.id.premiumButton).performClick()
        app.settle()
        assertEquals(R.id.premiumSubscriptionFragment, host.navController.currentDestination?.id)
        assertEquals("Berlin", dialog().findViewById<TextView>(R.id.title).text)
        assertEquals(listOf("€4.99", "€29.99"), prices(dialog()))
        // The dialog is closed before the app is started again for the second entry point.
        dialog().findViewById<View>(R.id.closeButton).performClick()
        app.settle()

        // Without a subscription the home's ebook button opens the same dialog.
        app.start().openProduct(0, "Berlin").requireView().findViewById<View>(R.id.buttonEbook).performClick()
        app.settle()
        assertEquals(R.id.premiumSubscriptionFragment, host.navController.currentDestination?.id)
        assertEquals(listOf("€4.99", "€29.99"), prices(dialog()))
    }

    @Test
    fun offlineThePremiumItemSaysSo() {
        val row = app.start().catalogueRow(0, "Berlin")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Cleared only after the row is found, so the catalogue loads while online and only the
        // click sees no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        row.findViewById<View>(R.id.premiumButton).performClick()
        app.settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection_message), ShadowToast.getTextOfLatestToast())
        // Staying on the kiosk destination shows that the click did not navigate.
        assertEquals(R.id.kioskFragment, host.navController.currentDestination?.id)
    }
}
