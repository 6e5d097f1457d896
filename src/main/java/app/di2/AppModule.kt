/*
 * Wires application-wide Dagger bindings. Most providers hand an injected implementation back
 * under an interface type, and the rest build a repository around a DAO or create a service with a
 * constructor call. Only two providers carry @Singleton: the subscription update store and the
 * subscription manager are shared per component. Everything else is made anew for each injection
 * unless the implementation class is scoped itself. Several types share simple names across
 * packages, so the fully qualified types decide which DAO is wrapped into which repository.
 */
package app.di2

import dagger.Module
import dagger.Provides
import android.app.Application
import analytics.EventLogger
import app.account2.AccountRepository
import app.catalog.InAppPurchaseProvider
import app.catalog.ProductProvider
import app.content.AssetsHelper
import app.content.ContentStorage
import app.content.IndexResolver
import app.core.EventBus
import app.core.EventBusImpl
import app.database2.InAppPurchaseDataSource
import app.database2.ProductDataSource
import app.download.Downloader
import app.download2.PackageDownloader
import app.filter.FilterStorage
import gpx.GpxFileParser
import app.gpx.GpxProductRepository
import app.rennerel.GpxProductSource
import app.notification.Notifier
import app.scheduling.SchedulerFacade
import app.services.Analytics
import app.useraccount.UserAccountRepository
import com.welrivio.droid.infra.AppSchedulers
import com.welrivio.droid.infra.AssetFileHelper
import com.welrivio.droid.infra.DrawableResolver
import com.welrivio.droid.infra.GsonMainCategorySerializer
import com.welrivio.droid.infra.data.remote.gpx.GpxFileParserImpl
import app.userproduct.UserProductDao
import app.userproduct.UserProductFileDao
import app.userproduct.UserProductRepository
import app.userfile.UserProductFileRepository
import app.settings.UserSettingDao
import app.settings.UserSettingsRepository
import app.settings2.AppSettings
import app.settings2.SettingsStore
import app.subscriptions3.SubscriptionDao
import app.subscriptions3.UserSubscriptionDao

/**
 * Holds the Application passed in when the component is built; provideApplication returns it and
 * provideStorage hands it to ContentStorage.
 */
@Module
class AppModule(val application: Application) {
    @Provides
    fun provideApplication(): Application = application

    /**
     * A new ContentStorage is built on each injection, pairing the application with the
     * AssetsHelper bound below to AssetFileHelper.
     */
    @Provides
    fun provideStorage(assets: AssetsHelper): ContentStorage = ContentStorage(application, assets)

    @Provides
    fun provideAnalytics(): Analytics = Analytics()

    /**
     * Callers asking for SchedulerFacade get a fresh AppSchedulers each time, because this
     * provider calls the constructor and has no scope.
     */
    @Provides
    fun provideInfra(): SchedulerFacade = AppSchedulers()

    @Provides
    fun provideContentStore(impl: AssetFileHelper): AssetsHelper = impl

    @Provides
    fun provideTrackingService(impl: PackageDownloader): Downloader = impl

    @Provides
    fun provideEventBus(eventBusImpl: EventBusImpl): EventBus = eventBusImpl


    @Provides
    fun provideGpxFileParser(impl: GpxFileParserImpl): GpxFileParser = impl

    @Provides
    fun provideRouteStore(impl: GpxProductRepository): GpxProductSource = impl

    @Provides
    fun provideMainCategorySerializer(impl: GsonMainCategorySerializer): FilterStorage = impl

    @Provides
    fun provideNotifier(impl: Notifier): EventLogger = impl

    @Provides
    fun provideUserRepository(repo: InAppPurchaseDataSource): InAppPurchaseProvider = repo

    @Provides
    fun provideProductRepository(repo: ProductDataSource): ProductProvider = repo

    @Provides
    fun provideSyncStore(impl: DrawableResolver): IndexResolver = impl

    @Provides
    fun provideAccountRepository(impl: UserAccountRepository): AccountRepository = impl

    @Provides
    fun provideUserProductDao(impl: UserProductRepository): UserProductDao = impl

    /**
     * Two types are named UserProductFileDao: the app.userfile one is the input wrapped in
     * UserProductFileRepository, and the imported app.userproduct one is what dependents receive.
     */
    @Provides
    fun provideUserProductFileDao(dao: app.userfile.UserProductFileDao): UserProductFileDao = UserProductFileRepository(dao)

    /**
     * This repository over UserSettingDao is the SettingsStore that provideAppSettings consumes,
     * together with the EventBus bound to EventBusImpl.
     */
    @Provides
    fun provideSettingsStore(dao: UserSettingDao): SettingsStore = UserSettingsRepository(dao)

    @Provides
    fun provideAppSettings(store: SettingsStore, eventBus: EventBus): AppSettings = AppSettings(store, eventBus)

    @Provides
    fun provideBookmarkRepository(dao: app.bookmarks2.BookmarkDao): app.bookmarks.BookmarkRepository =
        app.bookmarks2.BookmarkRepository(dao)

    @Provides
    fun provideNoteRepository(dao: app.note.NoteDao): notes.NoteRepository = app.note.NoteRepository(dao)

    @Provides
    fun providePoiFavoriteRepository(dao: app.favorites2.PoiFavoriteDao): app.favorites.PoiFavoriteRepository =
        app.favorites2.RoomPoiFavoriteRepository(dao)

    @Provides
    fun provideTourFavoriteRepository(dao: app.favorites2.TourFavoriteDao): app.favorites.TourFavoriteRepository =
        app.favorites2.RoomTourFavoriteRepository(dao)

    @Provides
    fun provideWeatherDayRepository(dao: app.weather2.WeatherDao): app.weather.WeatherDayRepository =
        app.weather2.WeatherRepository(dao)

    /**
     * Wraps the store-package SubscriptionDao into the app.subscriptions3 SubscriptionDao that
     * SubscriptionRepositoryImpl and the subscription manager consume.
     */
    @Provides
    fun provideSubscriptionDao(dao: app.subscriptions.store.SubscriptionDao): SubscriptionDao =
        app.subscriptions.store.SubscriptionRepository(dao)

    /**
     * The subscription package's own SubscriptionDao becomes the UserSubscriptionDao handed to the
     * manager.
     */
    @Provides
    fun provideUserSubscriptionDao(dao: subscription.SubscriptionDao): UserSubscriptionDao =
        subscription.SubscriptionRepository(dao)

    /**
     * Scoped, so the manager and every other injector in the component share one update store
     * instance.
     */
    @Provides @javax.inject.Singleton
    fun provideSubscriptionUpdateStore(): app.subscription2.SubscriptionUpdateStore = app.subscription2.SubscriptionUpdateStore()

    /**
     * Built once per component from the DAO bindings above and the shared update store. The return
     * type is inferred as UserSubscriptionManager, and that concrete type is what dependents must
     * request.
     */
    @Provides @javax.inject.Singleton
    fun provideUserSubscriptionManager(
        userProducts: UserProductDao, subscriptions: SubscriptionDao, userSubscriptions: UserSubscriptionDao,
        updates: app.subscription2.SubscriptionUpdateStore, notifier: app.subscription2.SubscriptionNotifier,
        sync: app.subscription2.SyncSubscriptionsUseCase
    ) = app.subscription2.UserSubscriptionManager(userProducts, subscriptions, userSubscriptions, updates, notifier, sync)

    /**
     * Binds the app.poi.store PoiRepository, which is a different type from the app.database
     * PoiRepository that UserProductModule maps onto PoiSource.
     */
    @Provides
    fun provideFenleVexRepository(dao: app.poi.data.FenleVexDao): app.poi.store.PoiRepository = app.poi.data.FenleVexRepository(dao)

    @Provides
    fun provideWaypointFavoriteRepository(dao: app.favorites2.WaypointFavoriteDao): app.favorites.WaypointFavoriteRepository =
        app.favorites2.RoomWaypointFavoriteRepository(dao)

    @Provides
    fun provideHikingPoiFavoriteRepository(dao: app.favorites2.HikingPoiFavoriteDao): app.favorites.HikingPoiFavoriteRepository =
        app.favorites2.RoomHikingPoiFavoriteRepository(dao)

    /**
     * HighlightRepository callers get a HighlightStore over HighlightDao, created anew on each
     * injection.
     */
    @Provides
    fun provideHighlightRepository(dao: app.highlight.store.HighlightDao): app.highlight.HighlightRepository =
        app.highlight.store.HighlightStore(dao)
}
