/*
 * Opens product homes from the catalogue and checks what they show and load. It covers the
 * sections each book type gets, the weather forecast from the backend, downloading and installing
 * a product's content files, error logging when the backend is down, and a full subscription
 * purchase from login through billing to the backend's record. The driver's backend is seeded and
 * read back over HTTP by backendCall, and downloaded files are checked through ContentStorage. Rx
 * work runs on io threads, so results are awaited with settle or with the polling waitFor.
 */
package com.welrivio.droid.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.content.ContentStorage
import app.tour.files.ContentDownloader
import backend.BackendStandIn
import com.welrivio.core.application.content.LoadingProgress
import com.welrivio.droid.infra.AssetFileHelper
import mmv.mmtravel.R
import androidx.core.view.descendants
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient
import com.google.android.material.textfield.TextInputLayout
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import start.AppDriver
import start.field
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.time.LocalDate

/** From the catalogue, a tap on a product opens its home with the sections of its book type. */
@RunWith(RobolectricTestRunner::class)
class ProductHomeTest {
    private val app = AppDriver()

    @After
    fun stop() = app.stop()

    /**
     * A view missing from the layout counts as not visible, the same as a GONE one.
     */
    private fun MainFragment.visible(id: Int) = requireView().findViewById<View>(id)?.visibility == View.VISIBLE

    @Test
    fun eachBookTypeShowsTheSectionsOfItsType() {
        // Each openProduct starts the app again from the catalogue, so the three homes opened here
        // do not share screens.
        val city = app.start().openProduct(0, "Berlin") as MainFragment
        assertEquals("Berlin", city.requireView().findViewById<TextView>(R.id.title).text)
        // The flags follow the order of the ids: the city home shows map, tours and ebook, and
        // hides hiking tours.
        assertEquals(listOf(true, true, true, false),
            listOf(R.id.buttonMap, R.id.buttonTours, R.id.buttonEbook, R.id.buttonHikingTours).map { city.visible(it) })
        // These two views only have to exist in the layout; their visibility is not checked.
        assertNotNull(city.requireView().findViewById(R.id.buttonFavorits))
        assertNotNull(city.requireView().findViewById(R.id.hiking_tours_stub))

        val travel = app.start().openProduct(1, "Sicily") as MainFragment
        assertEquals(listOf(true, true, false),
            listOf(R.id.buttonMap, R.id.buttonEbook, R.id.buttonHikingTours).map { travel.visible(it) })

        val hike = app.start().openProduct(2, "Bavarian Alps") as MainFragment
        // The hiking button's text carries the product's tour count.
        assertEquals("12 tours on the map", hike.requireView().findViewById<Button>(R.id.buttonHikingTours).text)
        assertEquals(listOf(false, false), listOf(R.id.buttonMap, R.id.buttonEbook).map { hike.visible(it) })
    }

    @Test
    fun weatherSectionShowsTheBackendsForecast() {
        val today = LocalDate.now()
        // Seeds five daily forecasts starting today. Day i gets 20 - i and 10.4 - i as its
        // temperatures, so day 0 has 20 and 10.4.
        listOf("sunny", "rain", "partly-cloudy", "snow", "cloudy").forEachIndexed { day, code ->
            app.backend.addForecast("city_vienna", BackendStandIn.Forecast(today.plusDays(day.toLong()).toString(),
                20.0 - day, 10.4 - day, 12.0, 90, code))
        }
        val home = app.start().openProduct(0, "Vienna") as MainFragment
        val view = home.requireView()
        assertEquals("Sunny", view.findViewById<TextView>(R.id.weatherDescription).text)
        // Day 0's temperatures, with 10.4 shown as 10°, minimum before maximum.
        assertEquals("10° / 20°", view.findViewById<TextView>(R.id.weatherMinMaxTemp).text)
        assertEquals("E", view.findViewById<TextView>(R.id.windSpeedDirection).text)

        // A tap on the third day shows its detail.
        view.findViewById<View>(R.id.weatherBtn3).performClick()
        app.settle()
        assertEquals("Partly cloudy", view.findViewById<TextView>(R.id.weatherDescription).text)
    }

    /**
     * Built fresh on each read over the current application, so it looks at the files the app
     * wrote in this test.
     */
    private val storage get() = RuntimeEnvironment.getApplication().let { ContentStorage(it, AssetFileHelper(it)) }

    @Test
    fun hikingHomeDownloadsItsContentAndListsItsTopTours() {
        // Called before start, so the content is on offer when the home opens and begins its
        // download.
        app.serve("hike_alps")
        val home = app.start().openProduct(2, "Bavarian Alps") as MainFragment
        app.settle()
        // The top tours section is a plain LinearLayout, so its cards are read straight from its
        // children.
        val cards = home.requireView().findViewById<LinearLayout>(R.id.tours_section_list).children.toList()
        assertEquals(listOf("Partnach Gorge", "Up the Hoellental"), cards.map { it.findViewById<TextView>(R.id.tourtitle).text.toString() })
        assertTrue(storage.getContentFile("hike_alps", "pois.sqlite").isFile)
        assertTrue(storage.getContentFile("hike_alps", "cover_app.jpg").isFile)
        // A non-null drawable shows that the first card's image was set.
        assertNotNull(cards.first().findViewById<ImageView>(R.id.image).drawable)
        // The sporty filter lists the trickiest tours first.
        home.requireView().findViewById<LinearLayout>(R.id.tours_section_filter_list).getChildAt(2).performClick()
        // Child 2 of the filter list is the sporty filter. The new order is read from the same
        // list right after the click, with no settle.
        assertEquals(listOf("Up the Hoellental", "Around the Eibsee", "Partnach Gorge"),
            home.requireView().findViewById<LinearLayout>(R.id.tours_section_list).children.map { it.findViewById<TextView>(R.id.tourtitle).text.toString() }.toList())
    }

    @Test
    fun contentDownloadsWithProgressAndInstallsTheEbook() {
        app.serve("travel_sicily")
        val home = app.start().openProduct(1, "Sicily") as MainFragment
        // Subscribing to the downloader's progress stream before prepareContent collects every
        // progress value it emits during the download.
        val progress = mutableListOf<LoadingProgress>()
        (home.viewModel.field("contentStore") as ContentDownloader).progressStream().subscribe { progress.add(it) }
        // prepareContent returns the names of the content files it prepared. Comparing them as a
        // set leaves their order free.
        assertEquals(setOf("pois.sqlite", "ebook.sqlite"), app.prepareContent(home).toSet())
        // At least one progress value reported a known total size.
        assertTrue(progress.any { it.total > 0 })
        // The ebook's post-step wrote the chapters into the page the reader opens.
        assertTrue(File(storage.getContentDir("travel_sicily"), "content.html").readText().contains("<h1"))
        // Each page holds each chapter once.
        storage.getContentDir("travel_sicily").walk().filter { it.extension == "html" }.forEach { page ->
            val chapters = Regex("<div id=\"sic-c\\d\"").findAll(page.readText()).map { it.value }.toList()
            // The page's name is the failure message. A chapter id that appears twice, such as two
            // divs with id sic-c1, makes the list differ from its distinct copy.
            assertEquals(page.name, chapters.distinct(), chapters)
        }
        assertTrue(storage.getContentFile("travel_sicily", "ebook.sqlite").isFile)
    }

    @Test
    fun aDownloadThatFailsReportsItsError() {
        app.serve("city_berlin")
        // The product is served but the backend stops before start, so its downloads fail.
        app.backend.stop()
        val home = app.start().openProduct(0, "Berlin") as MainFragment
        // The home still opens and shows its title even though the download failed.
        assertEquals("Berlin", home.requireView().findViewById<TextView>(R.id.title).text)
        assertFalse(storage.getContentFile("city_berlin", "cover_app.jpg").exists())
        // The failure is logged at ERROR level under the DOWNLOAD tag.
        assertTrue(ShadowLog.getLogsForTag("DOWNLOAD").any { it.type == android.util.Log.ERROR })
    }

    /**
     * Sends one HTTP request to the driver's backend and returns the response body as text. user
     * is 'name:password', sent Base64-encoded as Basic auth. A body turns on output and is sent as
     * JSON.
     */
    private fun backendCall(path: String, method: String, body: String? = null, user: String? = null) =
        (URL(app.backend.baseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            user?.let { setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(it.toByteArray())) }
            body?.let { doOutput = true; setRequestProperty("Content-Type", "application/json"); outputStream.write(it.toByteArray()) }
            // HttpURLConnection's inputStream throws an IOException on an error status code, so a
            // failed call fails the test.
            inputStream.reader().readText()
        }

    /** Settles until [find] finds something: the Rx work runs on io threads, slower on a loaded machine. */
    private fun <T : Any> waitFor(find: () -> T?): T {
        // Tries find up to 100 times with settle(1) in between and returns as soon as it gives a
        // value. The final find()!! throws a NullPointerException if it never does.
        repeat(100) { find()?.let { return it }; app.settle(1) }
        return find()!!
    }

    @Test
    fun aPurchaseTheStoreReportsExtendsAndSyncsTheSubscriptionAndUnlocksTheProduct() {
        // The manifest's startup provider starts WorkManager, which plans the purchase's expiry reminder: as the
        // system does at the process's start, unless an earlier test of this JVM started it.
        runCatching { WorkManager.getInstance(RuntimeEnvironment.getApplication()) }
            .onFailure { Robolectric.setupContentProvider(InitializationProvider::class.java, "mmv.mmtravel.androidx-startup") }
        // Creates the account that the login form uses later; the password is sent as its SHA-256
        // hash.
        backendCall("users", "POST", """{"userId":"anna@example.org","passwordHashed":"${BackendStandIn.sha256("secret1")}"}""")
        val home = app.start().openProduct(0, "Berlin") as MainFragment
        val host = home.parentFragment as NavHostFragment
        // Looked up anew on each call. It is null until the home's view holds a
        // SubscriptionSectionView, and last picks the final one in the tree.
        fun section() = (home.view as ViewGroup?)?.descendants?.filterIsInstance<SubscriptionSectionView>()?.lastOrNull()

        // Without an account the 1-month button asks to log in first; the user does, and comes back.
        waitFor { section() }.findViewById<View>(R.id.subscriptionButtonOne).performClick()
        // The dialog's primary button leads to login, unlike the secondary button used in
        // SubscriptionSectionTest.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonPrimary).performClick()
        app.settle()
        // primaryNavigationFragment is the login screen the nav host now shows.
        val login = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        login.findViewById<TextInputLayout>(R.id.emailFieldLayout).editText!!.setText("anna@example.org")
        login.findViewById<TextInputLayout>(R.id.passwordField).editText!!.setText("secret1")
        login.findViewById<View>(R.id.loginButton).performClick()
        app.settle()
        // Returns to the home while keeping it on the stack.
        host.navController.popBackStack(R.id.mainFragment, false)

        // Waits until the section knows about the account before tapping again, so the tap goes
        // straight to the store.
        waitFor { section()?.takeIf { it.hasAccount } }.findViewById<View>(R.id.subscriptionButtonOne).performClick()
        app.settle()
        // Completing the 1-month plan with the current time is why the expected expiry below is
        // one month from today.
        BillingClient.completePurchase("city_berlin_m1", "token-1", System.currentTimeMillis())

        // The section's listener synchronises once the purchase is consumed and sent.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == home.getString(R.string.account_synchronize_success) } }
        // The backend's subscription list, read with the account's credentials, must hold this
        // product with expiresAfter set one month from today.
        assertTrue(backendCall("subscriptions", "GET", user = "anna@example.org:secret1")
            .contains(""""storeProductExternalId":"city_berlin_m1","expiresAfter":"${LocalDate.now().plusMonths(1)}"""))
        // Once subscribed, the home hides the section.
        assertEquals(View.GONE, section()!!.visibility)
        // The header's ebook button now opens the reader, not the premium dialog.
        home.requireView().findViewById<View>(R.id.buttonEbook).performClick()
        app.settle()
        // The reader's destination confirms the product is unlocked.
        assertEquals(R.id.mapEbookFragment, host.navController.currentDestination?.id)
    }
}
