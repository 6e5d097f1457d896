/*
 * Owns a single SQLiteDatabase handle on the file that StorageDirs reports as poisDatabaseFile.
 * The handle is opened on demand by getReadOnlyDatabase or getWritableDatabase. Both getters share
 * one field, so whichever runs first sets the mode, and the other returns that same handle until
 * close resets it. The create helpers build four tables from column constants in PoiTable and
 * TourRepository. deleteDatabase closes the handle before removing the file.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import app.content.StorageDirs
import app.di.UserScope
import app.logging.Logger
import javax.inject.Inject

@UserScope
class PoiDatabase @Inject constructor(private val contentFileProvider: StorageDirs) {

    /**
     * A null value means no handle is open; both getters open one lazily, and close sets it back
     * to null.
     */
    private var database: SQLiteDatabase? = null

    fun close() {
        database?.close()
        // Clearing the field makes the next getter call open a fresh handle instead of returning a
        // closed one.
        database = null
    }

    /**
     * The method names don't match the tables they build. createCaptionTable makes the PoiTable
     * table, createPoiTable the tour table, createTrackTable the waypoint table and
     * createPointTable the trackpoint table.
     */
    fun createAllTables(db: SQLiteDatabase) {
        createCaptionTable(db)
        createPoiTable(db)
        createTrackTable(db)
        createPointTable(db)
    }

    fun createCaptionTable(db: SQLiteDatabase, ifNotExists: Boolean = true) {
        // With the default true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table. With false, execSQL throws if the table already exists.
        val ifNotExistsSql = if (ifNotExists) "IF NOT EXISTS " else ""
        // Table and column names are wrapped in double quotes so SQLite treats them as identifiers
        // even when they clash with keywords.
        db.execSQL("CREATE TABLE $ifNotExistsSql\"${PoiTable.tableName}\" (\"" +
                "${PoiTable.idColumn}\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"${PoiTable.nameColumn}\" TEXT," +
                "\"${PoiTable.typeColumn}\" TEXT," +
                "\"${PoiTable.latitudeColumn}\" REAL NOT NULL ," +
                "\"${PoiTable.longitudeColumn}\" REAL NOT NULL ," +
                "\"${PoiTable.addressColumn}\" TEXT," +
                "\"${PoiTable.postalCodeColumn}\" TEXT," +
                "\"${PoiTable.cityColumn}\" TEXT," +
                "\"${PoiTable.countryColumn}\" TEXT," +
                "\"${PoiTable.descriptionColumn}\" TEXT," +
                "\"${PoiTable.ratingColumn}\" INTEGER NOT NULL ," +
                "\"${PoiTable.categoryColumn}\" INTEGER NOT NULL ," +
                "\"${PoiTable.websiteColumn}\" TEXT," +
                "\"${PoiTable.phoneColumn}\" TEXT," +
                "\"${PoiTable.emailColumn}\" TEXT," +
                "\"${PoiTable.imageColumn}\" TEXT," +
                "\"${PoiTable.sourceColumn}\" TEXT," +
                "\"${PoiTable.urlColumn}\" TEXT," +
                "\"${PoiTable.priceColumn}\" INTEGER NOT NULL );")
    }

    fun createPoiTable(db: SQLiteDatabase, ifNotExists: Boolean = true) {
        val ifNotExistsSql = if (ifNotExists) "IF NOT EXISTS " else ""
        db.execSQL("CREATE TABLE $ifNotExistsSql\"${TourRepository.tourTable}\" (\"" +
                "${TourRepository.tourIdColumn}\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"${TourRepository.chapterIdColumn}\" TEXT," +
                "\"${TourRepository.tourTitleColumn}\" TEXT," +
                "\"${TourRepository.tourNumberColumn}\" INTEGER NOT NULL ," +
                "\"${TourRepository.childOrientedColumn}\" INTEGER," +
                "\"${TourRepository.tourTrickinessColumn}\" INTEGER," +
                "\"${TourRepository.tourDurationColumn}\" TEXT," +
                "\"${TourRepository.tourDistanceColumn}\" TEXT," +
                "\"${TourRepository.tourDescriptionColumn}\" TEXT," +
                "\"${TourRepository.tourLatMaxColumn}\" REAL," +
                "\"${TourRepository.tourLatMinColumn}\" REAL," +
                "\"${TourRepository.tourLongMaxColumn}\" REAL," +
                "\"${TourRepository.tourLongMinColumn}\" REAL," +
                "\"${TourRepository.tourTopTourColumn}\" TEXT);")
    }

    fun createPointTable(db: SQLiteDatabase, ifNotExists: Boolean = true) {
        val ifNotExistsSql = if (ifNotExists) "IF NOT EXISTS " else ""
        db.execSQL("CREATE TABLE $ifNotExistsSql\"${TourRepository.trackpointTable}\" (\"" +
                "${TourRepository.trackpointIdColumn}\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"${TourRepository.trackpointTourIdColumn}\" INTEGER," +
                "\"${TourRepository.trackpointLatitudeColumn}\" REAL NOT NULL ," +
                "\"${TourRepository.trackpointLongitudeColumn}\" REAL NOT NULL ," +
                "\"${TourRepository.trackpointElevationColumn}\" REAL NOT NULL );")
    }

    fun createTrackTable(db: SQLiteDatabase, ifNotExists: Boolean = true) {
        val ifNotExistsSql = if (ifNotExists) "IF NOT EXISTS " else ""
        db.execSQL("CREATE TABLE $ifNotExistsSql\"${TourRepository.waypointTable}\" (\"" +
                "${TourRepository.waypointIdColumn}\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"${TourRepository.waypointTourIdColumn}\" INTEGER," +
                "\"${TourRepository.waypointNumberColumn}\" INTEGER NOT NULL ," +
                "\"${TourRepository.waypointLatitudeColumn}\" REAL NOT NULL ," +
                "\"${TourRepository.waypointLongitudeColumn}\" REAL NOT NULL ," +
                "\"${TourRepository.waypointHtmlAnchorColumn}\" TEXT," +
                "\"${TourRepository.waypointElevationColumn}\" REAL NOT NULL );")
    }

    fun deleteDatabase() {
        // The handle is closed first, so the file is not deleted while this class still holds it
        // open. The next getter call recreates or reopens the file.
        close()
        val file = contentFileProvider.poisDatabaseFile
        if (file.exists()) {
            // The Boolean result of delete is ignored.
            file.delete()
        }
    }

    fun getReadOnlyDatabase(): SQLiteDatabase {

        // If a writable handle is already open, it is returned as is, even though this method is
        // named read-only.
        if (database == null) {
            val file = contentFileProvider.poisDatabaseFile
            if (!file.exists()) {
                // A missing file is only logged. The open below still runs, and read-only mode
                // does not create the file.
                Logger.error(TAG, "File not found: $file")
            }
            // NO_LOCALIZED_COLLATORS skips setting up the LOCALIZED collator, so queries on this
            // handle cannot use COLLATE LOCALIZED.
            database = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
        }
        // The value is non-null here because the branch above either assigned it or found it
        // already set.
        return database!!
    }

    fun getWritableDatabase(): SQLiteDatabase {

        // If a read-only handle is already open, it is returned, and writes through it will fail.
        if (database == null) {
            val file = contentFileProvider.poisDatabaseFile
            database = SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
            // This runs each time a new handle is opened here. The IF NOT EXISTS default keeps it
            // harmless on a file whose tables already exist.
            createAllTables(database!!)
        }
        return database!!
    }

    companion object{
        private val TAG = "PoiDatabase"
    }

}
