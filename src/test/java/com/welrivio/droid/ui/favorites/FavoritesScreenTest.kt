package com.welrivio.droid.ui.favorites

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import app.ebook.BookmarkManager
import app.extensions.contentComponent
import app.favorites.FavoritesProvider
import app.favorites.SaveWaypointFavoriteUseCase
import app.mapview.MapFragment
import com.welrivio.core.data.remote.pois.Waypoint
import com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import mmv.mmtravel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.field
import start.openFromHome

/** Home -> my destinations -> favourites: bookmarked places, tours and ebook captions under their tabs; a tap opens their place. */
@RunWith(RobolectricTestRunner::class)
class FavoritesScreenTest {
    private val app = AppDriver("city_berlin", "hike_alps")

    @After
    fun stop() = app.stop()

    @Test
    fun favouritesListUnderTheirTabsAndOpenTheirPlace() {
        val favorites = app.start().openFromHome(0, "Berlin", R.id.buttonFavorits) as FavoritesFragment
        val pager = favorites.requireView().findViewById<ViewPager>(R.id.pager)
        assertEquals("No bookmarked places yet.", app.page(pager, 0).requireView().findViewById<TextView>(R.id.textEmpty).text)
        assertEquals("No bookmarked tours yet.", app.page(pager, 1).requireView().findViewById<TextView>(R.id.textEmpty).text)

        // Bookmarked as the POI map's panel and the reader's bookmark do it.
        val component = favorites.contentComponent
        val provider = component.poisLayerViewModel().field("favoritsService") as FavoritesProvider
        val bookmarks = component.javaClass.getDeclaredMethod("bookmarkManager").apply { isAccessible = true }.invoke(component) as BookmarkManager
        Thread {
            provider.removePoiFavorite("ber-poi-1").blockingAwait()
            provider.removeTourFavorite(1).blockingAwait()
            bookmarks.bookmarkForCaption("ber-h2").blockingAwait()
        }.apply { start(); join() }
        pager.currentItem = 2
        app.settle()

        assertEquals(listOf("Brandenburg Gate"), app.tabRows(pager, 0).map { it.findViewById<TextView>(R.id.poiTitle).text.toString() })
        assertEquals(listOf("From the Gate to Museum Island"), app.tabRows(pager, 1).map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals(listOf("From the Gate to Museum Island"), app.tabRows(pager, 2).map { it.findViewById<TextView>(R.id.title).text.toString() })

        // Without a subscription an ebook favourite opens the premium dialog.
        app.tabRows(pager, 2)[0].performClick()
        app.settle()
        assertEquals(1, app.host().childFragmentManager.fragments.filterIsInstance<PremiumSubscriptionFragment>().size)
        (app.host() as NavHostFragment).navController.popBackStack()
        app.settle()

        app.tabRows(pager, 0)[0].performClick()
        app.settle()
        assertTrue(app.screen() is MapFragment)
    }

    @Test
    fun aWaypointFavouriteListsUnderItsTourAndOpensTheTourDetail() {
        val home = app.start().openProduct(2, "Bavarian Alps") as MainFragment
        app.prepareContent(home)
        // Bookmarked as the hiking tour map's waypoint panel does it.
        val component = home.contentComponent
        val save = component.javaClass.getDeclaredMethod("saveWaypointFavoriteUseCase").apply { isAccessible = true }.invoke(component) as SaveWaypointFavoriteUseCase
        Thread { save.run(SaveWaypointFavoriteUseCase.Param(Waypoint(2, 1, 2, 47.468, 11.119, "alp-wp-1-2", 800f, "Gorge entrance; a fee is charged."))) }.apply { start(); join() }
        home.requireView().findViewById<View>(R.id.buttonFavorits).performClick()
        app.settle()
        val pager = (app.screen() as FavoritesFragment).requireView().findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 2
        app.settle()

        val rows = app.tabRows(pager, 2)
        assertEquals(listOf("Tour 1", "Gorge entrance; a fee is charged."),
            rows.map { (it.findViewById<TextView>(R.id.headerTitle) ?: it.findViewById(R.id.title)).text.toString() })
        rows[1].performClick()
        app.settle()
        assertTrue(app.screen() is HikingTourDetailContainer)
    }
}
