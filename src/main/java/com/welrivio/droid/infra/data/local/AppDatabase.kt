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
import subscriptionstore.SubscriptionDao
import app.useraccount.UserAccountDao
import app.data.userproduct.UserProductDao
import app.userfile.UserProductFileDao
import app.weather2.WeatherDao

/**
 * Room supplies the body of each abstract DAO getter; each getter returns the DAO for one
 * feature's tables.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun highlightDao(): HighlightDao
    abstract fun hikingPoiFavoriteDao(): HikingPoiFavoriteDao
    abstract fun noteDao(): NoteDao
    abstract fun poiFavoriteDao(): PoiFavoriteDao
    abstract fun subscriptionStoreDao(): SubscriptionDao
    abstract fun tourFavoriteDao(): TourFavoriteDao
    abstract fun userAccountDao(): UserAccountDao
    abstract fun fenleVexDao(): FenleVexDao
    abstract fun userProductDao(): UserProductDao
    abstract fun userProductFileDao(): UserProductFileDao
    abstract fun userSettingDao(): UserSettingDao
    /**
     * Fully qualified because the imported SubscriptionDao name already means the
     * subscriptionstore one, which subscriptionStoreDao() returns.
     */
    abstract fun subscriptionDao(): subscription.SubscriptionDao
    abstract fun waypointFavoriteDao(): WaypointFavoriteDao
    abstract fun weatherDao(): WeatherDao
}
