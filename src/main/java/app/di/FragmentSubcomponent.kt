/*
 * Declares the Dagger subcomponent for the screens of an opened product, created through
 * ActivitySubcomponent.fragmentSubcomponent with an ActivityModule, so it sees that parent's
 * @UserScope bindings as well as the app-wide ones. It mixes members-injection methods for the
 * ebook, map, notes, favourites, search and subscription fragments with provision methods that
 * return view models straight from the graph.
 */
package app.di

import app.di2.ActivityModule
import app.favorite.waypoint.FavoriteEbookFragment
import app.mapfilter.MapFilterGroupFragment
import app.notes3.NoteEbookListFragment
import app.tourlist.TourListDialogFragment
import com.welrivio.droid.ui.account.promotioncode.PromotioncodeActivatedFragment
import com.welrivio.droid.ui.account.promotioncode.PromotioncodeProductFragment
import com.welrivio.droid.ui.ebook.image.ImageViewFragment
import com.welrivio.droid.ui.ebook.note.EbookNoteFragment
import com.welrivio.droid.ui.main.MainFragment
import com.welrivio.droid.ui.premium.subscriptions.UserSubscriptionExtensionFragment
import ebook.toc.TocFragment
import com.welrivio.droid.ui.premium.PremiumSubscriptionFragment
import dagger.Subcomponent

/**
 * Injects the screens of the opened product.
 */
@Subcomponent(modules = [ActivityModule::class])
interface FragmentSubcomponent {
    fun inject(fragment: MainFragment)

    fun inject(fragment: PremiumSubscriptionFragment)

    fun inject(fragment: TocFragment)

    fun inject(fragment: FavoriteEbookFragment)

    fun inject(fragment: NoteEbookListFragment)

    /**
     * Named differently from the inject overloads but works the same way, so callers must use this
     * exact name.
     */
    fun injectEbookNoteFragment(fragment: EbookNoteFragment)

    fun inject(fragment: ImageViewFragment)

    fun inject(fragment: UserSubscriptionExtensionFragment)

    fun inject(fragment: PromotioncodeProductFragment)

    fun inject(fragment: PromotioncodeActivatedFragment)

    fun inject(fragment: MapFilterGroupFragment)

    fun inject(fragment: TourListDialogFragment)

    /**
     * Two different classes named ToursLayerViewModel, from app.reports and tours, are told apart
     * only by these two method names, and the names do not reveal the packages.
     */
    fun toursLayerViewModel(): app.reports.ToursLayerViewModel

    fun gpxToursViewModel(): tours.ToursLayerViewModel

    /**
     * This is a provision method: it returns an instance from the graph instead of filling a
     * field.
     */
    fun dorlaTecViewModel(): app.dorlatec.DorlaTecViewModel

    fun inject(fragment: com.welrivio.droid.ui.map.notes.CreateNotesFragment)
    fun inject(fragment: com.welrivio.droid.ui.map.layers.pois.favoritesnoteslist.FavoritesNotesListFragment)
    fun inject(fragment: app.notes3.MapNotesFragment)
    fun inject(fragment: app.favorite.waypoint.FavoriteMapFragment)
    fun inject(fragment: com.welrivio.droid.ui.map.layers.userpois.userpoieditdialog.FenleVexEditDialogFragment)
    fun poisLayerViewModel(): app.map.PoisLayerViewModel
    fun fenleVexViewModel(): fenlevex.FenleVexViewModel
    fun inject(fragment: com.welrivio.droid.ui.hikingtourdetail.HikingTourDetailContainer)

    fun inject(fragment: app.tour.detail.TourDetailInfoFragment)

    /**
     * hikingToursViewModel, hikingTourDetailViewModel and hikingTourPreviewViewModel return three
     * different classes all named HikingMapViewModel, from app.hiking.map, hiking.usecase and
     * hiking.map; check the return type, not the method name, before changing one.
     */
    fun hikingToursViewModel(): app.hiking.map.HikingMapViewModel
    fun inject(fragment: app.mapview.MapFragment)

    fun hikingTourDetailViewModel(): hiking.usecase.HikingMapViewModel

    fun hikingTourPreviewViewModel(): hiking.map.HikingMapViewModel
    fun inject(fragment: app.ebook2.EbookFragment)

    fun inject(fragment: com.welrivio.droid.ui.ebook.goodtoknow.GoodToKnowEbookContainer)

    /**
     * MapFilterFragment here is a different class from the MapFilterGroupFragment injected above,
     * and each has its own method.
     */
    fun injectMapFilterFragment(fragment: com.welrivio.droid.ui.mapfilter.MapFilterFragment)

    fun inject(fragment: com.welrivio.droid.ui.search.SearchFragment)

    /**
     * This SearchResultFragment comes from the top-level search package, unlike SearchFragment
     * above.
     */
    fun inject(fragment: search.SearchResultFragment)
    fun inject(fragment: com.welrivio.droid.ui.userpois.UserPoisFragment)
    fun injectNotesFragment(fragment: com.welrivio.droid.ui.notes.NotesFragment)
    fun inject(fragment: app.notes3.NotesToursListFragment)
    fun injectFavoritesFragment(fragment: com.welrivio.droid.ui.favorites.FavoritesFragment)
    fun inject(fragment: app.favorite.waypoint.FavoriteToursFragment)
    /**
     * FavoriteWaypointFragment and FavoriteWaypointsFragment differ by one letter but are separate
     * classes, each with its own overload.
     */
    fun inject(fragment: app.favorite.waypoint.FavoriteWaypointFragment)
    fun inject(fragment: app.favorite.waypoint.FavoriteWaypointsFragment)
    fun injectHikingNotesFragment(fragment: com.welrivio.droid.ui.notes.HikingNotesFragment)
    fun inject(fragment: app.notes3.HikingEbookNotesFragment)
    fun inject(fragment: app.notes3.HikingPoiNotesFragment)
    fun inject(fragment: app.notes3.WaypointNotesListFragment)
}

