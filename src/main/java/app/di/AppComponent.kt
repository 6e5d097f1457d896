/*
 * Serves as the root @Singleton Dagger component, assembled from AppModule, NetworkModule and
 * DatabaseModule. It injects the application, SubscriptionSectionView and PromotioncodeFragment
 * and creates the two child components. Because it is an abstract class, it can also add concrete
 * methods that forward to the analytics object.
 */
package app.di

import analytics.MmvFirebaseAnalytics
import app.di2.AppModule
import app.di2.FragmentModule
import app.di2.NetworkModule
import app.di2.UserProductModule
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrivio.droid.ui.WelriVioApp
import com.welrivio.droid.ui.account.promotioncode.PromotioncodeFragment
import com.welrivio.droid.ui.main.subscriptionsection.SubscriptionSectionView
import dagger.Component
import db.DatabaseModule
import javax.inject.Singleton

/**
 * The application wide component. Its analytics calls go to the app's one MmvFirebaseAnalytics.
 */
@Singleton
@Component(modules = [AppModule::class, NetworkModule::class, DatabaseModule::class])
abstract class AppComponent {

    abstract fun inject(app: WelriVioApp)

    abstract fun inject(view: SubscriptionSectionView)

    abstract fun inject(fragment: PromotioncodeFragment)

    abstract fun createUserComponent(module: UserProductModule): ActivitySubcomponent

    abstract fun accountSubcomponent(module: FragmentModule): AccountSubcomponent

    abstract fun analytics(): MmvFirebaseAnalytics

    /**
     * Until this is called, MmvFirebaseAnalytics has no FirebaseAnalytics and drops every log
     * without error.
     */
    fun setFirebaseAnalytics(firebaseAnalytics: FirebaseAnalytics) = analytics().setFirebaseAnalytics(firebaseAnalytics)

    /**
     * Any earlier subscription is disposed first, so calling this twice still leaves one EventBus
     * listener.
     */
    fun registerListeners() = analytics().registerListeners()

    fun unregisterListeners() = analytics().unregisterListeners()

    /**
     * start pairs with trackView: start stamps the main view's open time, and trackView logs the
     * seconds since then and clears the stamp, so a second trackView without a new start logs no
     * duration.
     */
    fun start() = analytics().start()

    fun trackView(appContentId: String, isSubscribed: Boolean, hasAccount: Boolean) =
        analytics().trackView(appContentId, isSubscribed, hasAccount)

    fun onEbookOpened() = analytics().onEbookOpened()

    fun onEbookClosed(appContentId: String, highlightsEnabled: Boolean, freeTour: Boolean, startChapter: Int?) =
        analytics().onEbookClosed(appContentId, highlightsEnabled, freeTour, startChapter)

    fun onMapOpened() = analytics().onMapOpened()

    fun onMapClosed(appContentId: String, searchEnabled: Boolean, showPoiLabels: Boolean, zoomLevel: Int) =
        analytics().onMapClosed(appContentId, searchEnabled, showPoiLabels, zoomLevel)

    fun onMapFilterOpened() = analytics().onMapFilterOpened()

    fun onMapFilterClosed(appContentId: String, filterEnabled: Boolean, allSelected: Boolean) =
        analytics().onMapFilterClosed(appContentId, filterEnabled, allSelected)
}
