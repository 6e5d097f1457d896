/*
 * Drives the app under Robolectric from the catalogue into a product's favourites screen and
 * checks what its three pager tabs list and where a tap on a row leads. Each test first stores
 * favourites through the same provider, bookmark manager or use cases the app's own screens use,
 * reached by reflection from the content component. The saves run on a separate thread that is
 * joined before the UI is read, and the app is then settled so the lists rebind. The first test
 * covers a city product. The second covers a hiking product, where a favourite opens its tour's
 * map only if the tour is free or a subscription has been bought through the billing client.
 */
package com.welrivio.droid.ui.favorites

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.descendants
import androidx.navigation.fragment.NavHostFragment
import androidx.startup.InitializationProvider
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkManager
import app.ebook.BookmarkManager
import app.extensions.formatTimeOrDate
import app.extensions.contentComponent
import app.favorites.FavoritesProvider
import app.favorites.SaveHikingPoiFavoriteUseCase
import app.favorites.SaveWaypointFavoriteUseCase
import app.mapview.MapFragment
import com.android.billingclient.api.BillingClient
import com.welrivio.core.data.remote.pois.Waypoint
import com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import com.welrivio.droid.ui.map.layers.hikingtourdetail.TourPointPanel
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import start.AppDriver
import start.field
import start.openFromHome

/** Home -> my destinations -> favourites: bookmarked places, tours and ebook captions under their tabs; a tap opens their place. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {
    /**
     * Built with the two product identifiers these tests open. stop() in the After method runs
     * after every test, so no app state carries into the next one.
     */
    private val app = AppDriver("city_berlin", "hike_alps")

    @After
    fun stop() = app.stop()

    @Test
    fun favouritesListUnderTheirTabsAndOpenTheirPlace() {
        // Opens Berlin from the first catalogue tab and then presses its favourites button. The
        // cast throws if another screen comes up.
        val favorites = app.start().openFromHome(0, "Berlin", R.id.buttonFavorits) as FavoritesFragment
        val pager = favorites.requireView().findViewById<ViewPager>(R.id.pager)
        // Before anything is saved, the places tab (page 0) and the tours tab (page 1) show their
        // empty texts. Page 2, the ebook tab, is checked later.
        assertEquals("No bookmarked places yet.", app.page(pager, 0).requireView().findViewById<TextView>(R.id.textEmpty).text)
        assertEquals("No bookmarked tours yet.", app.page(pager, 1).requireView().findViewById<TextView>(R.id.textEmpty).text)

        // Bookmarked as the POI map's panel and the reader's bookmark do it.
        val component = favorites.contentComponent
        // favoritsService is a private field read through the field helper, so the test writes
        // into the very provider the POI layer's view model holds.
        val provider = component.poisLayerViewModel().field("favoritsService") as FavoritesProvider
        // bookmarkManager is a non-public accessor on the component, so it is made accessible
        // before it is invoked.
        val bookmarks = component.javaClass.getDeclaredMethod("bookmarkManager").apply { isAccessible = true }.invoke(component) as BookmarkManager
        // blockingAwait blocks until each Completable finishes. Running the calls on a separate
        // thread and joining it keeps that blocking off the main looper that Robolectric drives.
        Thread {
            provider.removePoiFavorite("ber-poi-1").blockingAwait()
            provider.removeTourFavorite(1).blockingAwait()
            bookmarks.bookmarkForCaption("ber-h2").blockingAwait()
        }.apply { start(); join() }
        // ViewPager keeps only neighbouring pages alive. Moving to page 2 creates the ebook page's
        // fragment, so tabRows(pager, 2) finds bound rows after settle.
        pager.currentItem = 2
        app.settle()

        // Each tab lists exactly one row: the place by its poiTitle, and the tour by its title.
        assertEquals(listOf("Brandenburg Gate"), app.tabRows(pager, 0).map { it.findViewById<TextView>(R.id.poiTitle).text.toString() })
        assertEquals(listOf("From the Gate to Museum Island"), app.tabRows(pager, 1).map { it.findViewById<TextView>(R.id.title).text.toString() })
        // The ebook tab's caption bookmark is listed under the same title as the tour row.
        assertEquals(listOf("From the Gate to Museum Island"), app.tabRows(pager, 2).map { it.findViewById<TextView>(R.id.title).text.toString() })
        // A favourite from late yesterday reads "yesterday", though less than a day has passed.
        assertEquals("yesterday", ZonedDateTime.now().minusDays(1).with(LocalTime.MAX).formatTimeOrDate(favorites.requireContext()))

        // Without a subscription an ebook favourite opens the premium dialog.
        app.tabRows(pager, 2)[0].performClick()
        app.settle()
        // The premium screen is counted by type among the nav host's child fragments, rather than
        // read from the current destination.
        assertEquals(1, app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().size)
        (app.host() as NavHostFragment).navController.popBackStack()
        // Settling after the pop brings the favourites screen back before its rows are read again.
        app.settle()

        app.tabRows(pager, 0)[0].performClick()
        app.settle()
        // A place favourite opens the map screen directly, with no subscription check.
        assertTrue(app.screen() is MapFragment)
    }

    @Test
    fun waypointAndPlaceFavouritesOpenTheirToursMapAtThemUnlessThePaidTourNeedsASubscription() {
        // WorkManager.getInstance throws when nothing has initialised it yet. Only in that case is
        // the androidx-startup provider set up by hand with the manifest's authority, so a JVM
        // where an earlier test already started it does not initialise it twice.
        runCatching { WorkManager.getInstance(RuntimeEnvironment.getApplication()) }
            .onFailure { Robolectric.setupContentProvider(InitializationProvider::class.java, "mmv.mmtravel.androidx-startup") }
        // The third catalogue tab holds the hiking products.
        val home = app.start().openProduct(2, "Bavarian Alps") as MainFragment
        // The list of file names that prepareContent returns is ignored here; only the prepared
        // content is needed.
        app.prepareContent(home)
        // Bookmarked as the hiking tour map's panel does it: a waypoint and the gorge of the free tour 1, a waypoint of tour 3.
        val component = home.contentComponent
        // Calls a non-public, no-argument accessor of the component by name; each caller casts the
        // result.
        fun useCase(name: String) = component.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(component)
        val save = useCase("saveWaypointFavoriteUseCase") as SaveWaypointFavoriteUseCase
        // The thread is joined before any list is read, so every save has returned by the time the
        // UI is checked.
        Thread {
            // The waypoint's text doubles as the row title that open() later looks for and taps.
            save.run(SaveWaypointFavoriteUseCase.Param(Waypoint(2, 1, 2, 47.468, 11.119, "alp-wp-1-2", 800f, "Gorge entrance; a fee is charged.")))
            save.run(SaveWaypointFavoriteUseCase.Param(Waypoint(6, 3, 2, 47.438, 11.02, "alp-wp-3-2", 1381f, "Hoellentalanger Hut.")))
            (useCase("saveHikingPoiFavoriteUseCase") as SaveHikingPoiFavoriteUseCase).run(SaveHikingPoiFavoriteUseCase.Param(1, "alp-poi-3"))
        }.apply { start(); join() }
        val nav = (app.host() as NavHostFragment).navController
        /** From the home, taps the favourite titled [title] on tab [tab]; returns the tour's map, or null when none shows. */
        fun open(tab: Int, title: String, rows: List<String>? = null): MapFragment? {
            // popBackStack with inclusive false keeps the home on the stack, so every call starts
            // from the same screen whatever the previous call left open.
            nav.popBackStack(R.id.mainFragment, false)
            app.settle()
            app.screen().requireView().findViewById<View>(R.id.buttonFavorits).performClick()
            app.settle()
            val pager = (app.screen() as FavoritesFragment).requireView().findViewById<ViewPager>(R.id.pager)
            pager.currentItem = tab
            app.settle()
            // When rows is given, the tab must list exactly those entries in order. Section
            // headers are read by headerTitle, and other rows fall back to title.
            rows?.let { assertEquals(it, app.tabRows(pager, tab).map { r -> (r.findViewById<TextView>(R.id.headerTitle) ?: r.findViewById(R.id.title)).text.toString() }) }
            // first throws NoSuchElementException when no row carries the title. A row with no
            // title view compares as null and is skipped.
            app.tabRows(pager, tab).first { it.findViewById<TextView>(R.id.title)?.text == title }.performClick()
            app.settle()
            // Returns null when the tap leads anywhere other than HikingTourDetailContainer, as
            // the premium offer does, or when its container holds no MapFragment.
            return (app.screen() as? HikingTourDetailContainer)?.childFragmentManager?.findFragmentById(R.id.container) as? MapFragment
        }
        /** The waypoint or place the map's panel shows. */
        fun MapFragment?.point() = (this?.view as? ViewGroup)?.descendants?.filterIsInstance<TourPointPanel>()?.firstOrNull()?.findViewById<TextView>(R.id.pointName)?.text?.toString()

        // Unpaid, the free tour's favourites open its map at the waypoint or place; the paid tour's the premium offer.
        assertEquals("Gorge entrance; a fee is charged.", open(2, "Gorge entrance; a fee is charged.",
            listOf("Tour 1", "Gorge entrance; a fee is charged.", "Tour 3", "Hoellentalanger Hut.")).point())
        // On the tours tab, the place favourite's row is tapped by one title, while the map's
        // panel shows the point under another name.
        assertEquals("Partnach Gorge Sights", open(1, "Partnach Gorge").point())
        // Tour 3's waypoint needs a subscription, so the tap ends on the premium offer and open()
        // finds no map.
        assertEquals(null, open(2, "Hoellentalanger Hut."))
        assertEquals(R.id.premiumSubscriptionFragment, nav.currentDestination!!.id)

        // With a subscription, bought from the home's subscription section, it opens the map too.
        nav.popBackStack(R.id.mainFragment, false)
        app.settle()
        (app.screen().view as ViewGroup).descendants.filterIsInstance<SubscriptionSectionView>().last().findViewById<View>(R.id.subscriptionButtonThree).performClick()
        // With no account, the dialog is answered with its secondary button, which goes on to the
        // purchase without logging in.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonSecondary).performClick()
        app.settle()
        // Reports the 12-month plan as bought, with a token and the current time. The settle that
        // follows lets the app's listeners record the purchase.
        BillingClient.completePurchase("hike_alps_m12", "token-1", System.currentTimeMillis())
        app.settle()
        // The same waypoint that gave null before the purchase now opens its map at the point.
        assertEquals("Hoellentalanger Hut.", open(2, "Hoellentalanger Hut.").point())
    }
}
