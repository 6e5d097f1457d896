/*
 * Declares the app's local Room database as an abstract RoomDatabase. Its abstract getters each
 * return one data access object, so callers reach bookmarks, favorites, notes, settings, accounts,
 * products, subscriptions, weather and other stored data through a single database instance.
 */
package com.welrivio.droid.infra.data.local

import androidx.room.RoomDatabase
import app.bookmarks2.BookmarkDao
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
import app.data.userproduct.UserProductDao
import app.userfile.UserProductFileDao
import app.weather2.WeatherDao

/**
 * Only abstract getters appear here; Room's generated subclass supplies the DAO implementations
 * that these getters return.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun getBookmarkDao(): BookmarkDao
    abstract fun getHighlightDao(): HighlightDao
    abstract fun getHikingPoiFavoriteDao(): HikingPoiFavoriteDao
    abstract fun getNoteDao(): NoteDao
    abstract fun getPoiFavoriteDao(): PoiFavoriteDao
    abstract fun getSubscriptionDao(): SubscriptionDao
    abstract fun getTourFavoriteDao(): TourFavoriteDao
    abstract fun getUserAccountDao(): UserAccountDao
    abstract fun getFenleVexDao(): FenleVexDao
    abstract fun getUserProductDao(): UserProductDao
    abstract fun getUserProductFileDao(): UserProductFileDao
    abstract fun getUserSettingDao(): UserSettingDao
    /**
     * Fully qualified because the imported SubscriptionDao name already means the
     * app.subscriptions.store one, which getSubscriptionDao() returns.
     */
    abstract fun getUserSubscriptionDao(): subscription.SubscriptionDao
    abstract fun getWaypointFavoriteDao(): WaypointFavoriteDao
    abstract fun getWeatherDao(): WeatherDao
}
