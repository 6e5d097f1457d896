/*
 * Binds a SubscriptionSectionView by hand to the Berlin product taken from the catalogue's city
 * tab, passing the activity as both of bind's first two arguments. It then checks the plan
 * buttons' texts and what an unpaid tap does. The purchase listener only sets a flag, so the test
 * can see that leaving the store unpaid reports no purchase.
 */
package com.welrivio.droid.ui.main.subscriptionsection

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.kiosk.KioskProductsFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.AppDriver

/** The product home's subscription section, bound as MainFragment binds it, against the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionSectionTest {
    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    private fun SubscriptionSectionView.button(id: Int) = findViewById<SubscriptionButton>(id)

    private fun SubscriptionButton.texts() = listOf(R.id.title, R.id.subtitle, R.id.price)
        .map { findViewById<TextView>(it).text.toString() }

    @Test
    fun plansShowTheStorePricesAndAnUnpaidTapChangesNothing() {
        val activity = app.start().activity
        val cityTab = app.page(app.screen().requireView().findViewById(R.id.pager), 0) as KioskProductsFragment
        // first throws if the city tab's products hold no city_berlin entry.
        val berlin = cityTab.viewModel.products.value!!.first { it.appProductId == "city_berlin" }

        val section = SubscriptionSectionView(activity)
        section.bind(activity, activity, berlin)
        var purchased = false
        section.setOnPurchaseSuccessfullListener { purchased = true }
        // Settling lets the section load the plan prices before the buttons are read.
        app.settle()

        // The catalogue gives Berlin a 1- and a 12-month plan; the 6-month slot has none.
        assertEquals(listOf("for 1 month", "", "€4.99"), section.button(R.id.subscriptionButtonOne).texts())
        assertEquals(View.GONE, section.button(R.id.subscriptionButtonTwo).visibility)
        assertEquals(listOf("for 12 months", "€2.50 per month", "€29.99"),
            section.button(R.id.subscriptionButtonThree).texts())

        // Without an account the tap asks first; subscribing anyway opens the store, which is left unpaid.
        section.button(R.id.subscriptionButtonOne).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonSecondary).performClick()
        app.settle()
        assertFalse(purchased)
        // After the unpaid attempt, the button stays visible and keeps its price.
        assertEquals(View.VISIBLE, section.button(R.id.subscriptionButtonOne).visibility)
        assertEquals("€4.99", section.button(R.id.subscriptionButtonOne).texts()[2])
    }
}
