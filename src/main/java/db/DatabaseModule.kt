package db

import android.app.Application
import androidx.room.Room
import app.bookmarks2.BookmarkDao
import app.data.userproduct.UserProductDao
import app.favorites2.HikingPoiFavoriteDao
import app.favorites2.PoiFavoriteDao
import app.favorites2.TourFavoriteDao
import app.favorites2.WaypointFavoriteDao
import app.highlight.store.HighlightDao
import app.note.NoteDao
import app.poi.data.FenleVexDao
import app.settings.UserSettingDao
import app.subscriptions.store.SubscriptionDao
import app.useraccount.UserAccountDao
import app.userfile.UserProductFileDao
import app.weather2.WeatherDao
import com.welrivio.droid.infra.data.local.AppDatabase
import dagger.Module
import dagger.Provides

/**
 * Builds the user database once per module instance and hands out its DAOs.
 */
@Module
class DatabaseModule(private val application: Application) {

    private val database: AppDatabase by lazy {
        Room.databaseBuilder(application, AppDatabase::class.java, DATABASE_NAME).build()
    }

    @Provides
    fun provideAppDatabase(): AppDatabase = database

    @Provides
    fun provideBookmarkDao(db: AppDatabase): BookmarkDao = db.getBookmarkDao()

    @Provides
    fun provideHighlightDao(db: AppDatabase): HighlightDao = db.getHighlightDao()

    @Provides
    fun provideHikingPoiFavoriteDao(db: AppDatabase): HikingPoiFavoriteDao = db.getHikingPoiFavoriteDao()

    @Provides
    fun provideNoteDao(db: AppDatabase): NoteDao = db.getNoteDao()

    @Provides
    fun providePoiFavoriteDao(db: AppDatabase): PoiFavoriteDao = db.getPoiFavoriteDao()

    @Provides
    fun provideSubscriptionDao(db: AppDatabase): SubscriptionDao = db.getSubscriptionDao()

    @Provides
    fun provideTourFavoriteDao(db: AppDatabase): TourFavoriteDao = db.getTourFavoriteDao()

    @Provides
    fun provideUserAccountDao(db: AppDatabase): UserAccountDao = db.getUserAccountDao()

    @Provides
    fun provideFenleVexDao(db: AppDatabase): FenleVexDao = db.getFenleVexDao()

    @Provides
    fun provideUserProductDao(db: AppDatabase): UserProductDao = db.getUserProductDao()

    @Provides
    fun provideUserProductFileDao(db: AppDatabase): UserProductFileDao = db.getUserProductFileDao()

    @Provides
    fun provideUserSettingDao(db: AppDatabase): UserSettingDao = db.getUserSettingDao()

    @Provides
    fun provideUserSubscriptionDao(db: AppDatabase): subscription.SubscriptionDao = db.getUserSubscriptionDao()

    @Provides
    fun provideWaypointFavoriteDao(db: AppDatabase): WaypointFavoriteDao = db.getWaypointFavoriteDao()

    @Provides
    fun provideWeatherDao(db: AppDatabase): WeatherDao = db.getWeatherDao()

    companion object {
        const val DATABASE_NAME = "welrivio-user.db"
    }
}
