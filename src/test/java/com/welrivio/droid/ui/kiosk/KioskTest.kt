/*
 * Exercises the catalogue screen, KioskFragment, under Robolectric: its four product tabs, the
 * search across them, banners and free periods from remote config, long-press deletion of a
 * product's files, the login menu item, opening a product, and nearby products from the device
 * location. Inputs come from system properties, one naming a remote-config JSON file and one a
 * fixed location, read through FirebaseRemoteConfig and FusedLocationProviderClient, and from the
 * default time zone. The After method clears all three and stops the driver, so no test leaks them
 * into the next. Each test starts the app afresh through startKiosk.
 */
package com.welrivio.droid.ui.kiosk

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welrivio.droid.ui.WelriVioApp
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class KioskTest {
    /**
     * A getter, so each read returns the application Robolectric built for the current test rather
     * than one cached earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication() as WelriVioApp
    /**
     * Captured when the test instance is built, before any test changes it, and restored after
     * every test.
     */
    private val zone = TimeZone.getDefault()
    private val driver = AppDriver()

    @After
    fun clearSettings() {
        driver.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        System.clearProperty(FusedLocationProviderClient.LOCATION_PROPERTY)
        TimeZone.setDefault(zone)
    }

    /** Starts the app's first activity and lets the catalogue load (Rx io work and debounces). */
    private fun startKiosk() = driver.start().screen() as KioskFragment

    /**
     * Tab pages live in this ViewPager; driver.page and tabRows are given it together with a
     * position.
     */
    private val KioskFragment.pager get() = requireView().findViewById<ViewPager>(R.id.pager)

    /** The titles (and section headers) a tab's list binds, in order. */
    private fun KioskFragment.tabTitles(position: Int) = driver.tabRows(pager, position).map { view ->
        (view.findViewById<TextView>(R.id.title) ?: view.findViewById(R.id.headerTitle)).text.toString()
    }

    /** The view holder of the first product in the city tab, bound. */
    private fun KioskFragment.firstCityProduct(): kiosk.UserProductViewHolder {
        // Page 0 is the city tab. Position 1 is used because position 0 is its 'All products'
        // header, as tabTitles shows.
        val list = driver.page(pager, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Creates and binds a holder directly through the adapter instead of reading the
        // RecyclerView's laid-out children, so the result does not depend on layout or scrolling.
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(1))
        list.adapter!!.bindViewHolder(holder, 1)
        // The cast throws if position 1 is not a product row.
        return holder as kiosk.UserProductViewHolder
    }

    private fun KioskFragment.bannerTexts(): List<String> {
        // The banner pager sits on the catalogue itself, apart from the tab pager.
        val pager = requireView().findViewById<ViewPager>(R.id.kioskBannerPager)
        val adapter = pager.adapter!!
        // Instantiates every page through the adapter and reads the first text found: the news
        // banner text, then a title, and finally the page itself when it is a TextView.
        return (0 until adapter.count).map { i ->
            val page = adapter.instantiateItem(pager, i) as android.view.View
            (page.findViewById<TextView>(R.id.news_banner_text) ?: page.findViewById(R.id.title)
                ?: page as TextView).text.toString()
        }
    }

    @Test
    fun catalogueShowsTheBundledProductsInEachTab() {
        val kiosk = startKiosk()
        // Each tab's list starts with its 'All products' header, followed by that tab's products
        // in order.
        assertEquals(listOf("All products", "Berlin", "Lisbon", "Vienna"), kiosk.tabTitles(0))
        assertEquals(listOf("All products", "Sicily", "Southern Norway"), kiosk.tabTitles(1))
        assertEquals(listOf("All products", "Bavarian Alps", "Harz Mountains"), kiosk.tabTitles(2))
        // The GPX tab is only checked to contain the Alps tracks, not its full contents or order.
        assertTrue(kiosk.tabTitles(3).contains("Bavarian Alps GPX tracks"))
    }

    @Test
    fun searchNarrowsTheTabsAndCountsThem() {
        val kiosk = startKiosk()
        // setQuery with submit set to false only changes the text. The settle that follows runs
        // the debounced filtering.
        kiosk.requireView().findViewById<SearchView>(R.id.searchView).setQuery("sici", false)
        driver.settle()
        // Counts are kept per tab key; only the travel tab and the GPX tab match.
        assertEquals(mapOf("city" to 0, "travel" to 1, "hike" to 0, "gpx" to 1), kiosk.viewModel.getFilteredCounts().value)
        assertEquals(listOf("Search results", "Sicily"), kiosk.tabTitles(1))
        // A tab with no matches still keeps its header.
        assertEquals(listOf("Search results"), kiosk.tabTitles(0))
        // The tab with the most results is selected.
        assertEquals(1, kiosk.requireView().findViewById<TabLayout>(R.id.tablayout).selectedTabPosition)
    }

    @Test
    fun searchNarrowsTheGpxTab() {
        val kiosk = startKiosk()
        val search = kiosk.requireView().findViewById<SearchView>(R.id.searchView)
        search.setQuery("In", false)
        driver.settle()
        // The GPX tab is narrowed to the one matching track product under the results header.
        assertEquals(listOf("Search results", "Harz Mountains GPX tracks"), kiosk.tabTitles(3))
        search.setQuery("nothing like it", false)
        driver.settle()
        val gpxTab = driver.page(kiosk.pager, 3)
        // When nothing matches, the GPX page shows its no-result text.
        assertEquals(View.VISIBLE, gpxTab.requireView().findViewById<TextView>(R.id.textNoSearchResult).visibility)
    }

    @Test
    fun aBannerAndAFreePeriodGivenToRemoteConfigShow() {
        // In epoch seconds, both config windows run from one hour before now to one hour after.
        val now = System.currentTimeMillis() / 1000
        val config = File.createTempFile("remote-config", ".json").apply {
            writeText("""{"kiosk_banners": {"startDate": ${now - 3600}, "endDate": ${now + 3600}, "languages": [
                {"language": "de", "banners": [{"text": "Spring sale", "buttonTitle": "Open", "url": "https://example.org"}]}]},
                "free_period": {"noSubs": true, "startDate": ${now - 3600}, "endDate": ${now + 3600},
                "alertTitle": "Free week", "alertMessage": "All guides are free", "bannerMessage": "Free"}}""")
        }
        // Set before startKiosk, so the config is in place when the app reads it on start.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, config.path)
        val kiosk = startKiosk()
        assertEquals("Spring sale", kiosk.bannerTexts().first())
        // The free period's alert is the latest dialog. Its message, and the nav controller
        // sitting on the modal alert destination, both confirm it.
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertEquals("All guides are free", alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(R.id.modalAlertFragment, kiosk.findNavController().currentDestination!!.id)
        // While the free period runs, every product is open.
        assertTrue(kiosk.firstCityProduct().getUserProduct()!!.hasActiveSubscription)
    }

    @Test
    fun aFreePeriodRunningNowShowsInAnotherZone() {
        // The window is only ten minutes on each side of now, so a zone offset applied to either
        // bound would put now outside it and the product would stay closed.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        val now = System.currentTimeMillis() / 1000
        val config = File.createTempFile("remote-config", ".json").apply {
            writeText("""{"free_period": {"noSubs": true, "startDate": ${now - 600}, "endDate": ${now + 600},
                "alertTitle": "Free week", "alertMessage": "All guides are free", "bannerMessage": "Free"}}""")
        }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, config.path)
        assertTrue(startKiosk().firstCityProduct().getUserProduct()!!.hasActiveSubscription)
    }

    @Test
    fun longPressClearsAProductsFiles() {
        val kiosk = startKiosk()
        val holder = kiosk.firstCityProduct()
        val product = holder.getUserProduct()!!
        // Writes a file into the product's content folder under filesDir, creating the folder
        // first, so the deletion has something to remove.
        val file = File(app.filesDir, product.contentFolder + "/index.html").apply { parentFile!!.mkdirs(); writeText("x") }
        holder.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Settling after the positive button lets the deletion finish before its toast is read.
        driver.settle()
        assertEquals("The files were deleted.", ShadowToast.getTextOfLatestToast())
        // The file written above is gone afterwards.
        assertFalse(file.exists())
    }

    @Test
    fun menuLoginOpensTheAccountScreen() {
        val kiosk = startKiosk()
        // performIdentifierAction runs the login item's handler just as a tap on it would.
        kiosk.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.login, 0)
        driver.settle()
        assertEquals(R.id.loginFragment, kiosk.findNavController().currentDestination!!.id)
    }

    @Test
    fun openingAProductSavesItAndBuildsItsUserComponent() {
        val kiosk = startKiosk()
        val holder = kiosk.firstCityProduct()
        // A tap on the product row opens it.
        holder.itemView.performClick()
        driver.settle()
        // The user component exists only after a product has been opened.
        assertNotNull(app.userComponent)
        // Saved as opened: the catalogue, opened again, lists it first.
        assertEquals(listOf("Recently opened", "Berlin", "All products", "Lisbon", "Vienna"), startKiosk().tabTitles(0))
    }

    @Test
    fun nearbyProductsForTheDeviceLocation() {
        // The permission is granted before start, so the fragment can read the location without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fixed position as comma-separated latitude and longitude, for the location client to
        // report.
        System.setProperty(FusedLocationProviderClient.LOCATION_PROPERTY, "48.2,16.37")
        val kiosk = startKiosk()
        // The nearby product heads the banner pager.
        assertEquals("Vienna", kiosk.bannerTexts().first())
    }

    @Test
    fun grantingTheLocationPermissionBringsTheNearbyProduct() {
        // No permission is granted up front here, so the started fragment requests it.
        System.setProperty(FusedLocationProviderClient.LOCATION_PROPERTY, "48.2,16.37")
        val kiosk = startKiosk()
        // The shadow activity records the last permission request. Granting it on the application
        // and then feeding a granted result back reproduces the user's approval.
        val request = shadowOf(kiosk.requireActivity()).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        kiosk.requireActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { PackageManager.PERMISSION_GRANTED }.toIntArray())
        // Once the result arrives, settling lets the fragment fetch the location and load the
        // nearby product.
        driver.settle()
        assertEquals("Vienna", kiosk.bannerTexts().first())
    }
}
