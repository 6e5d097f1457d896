/*
 * Opens the ebook SQLite file, found through StorageDirs, read-only and without localized
 * collators, and keeps that one connection for the user scope. Each data source in this package
 * calls getDatabase and runs its queries on the shared instance.
 */
package app.ebook.chapters

import android.database.sqlite.SQLiteDatabase
import app.content.StorageDirs
import app.logging.Logger
import app.di.UserScope
import javax.inject.Inject

@UserScope
class EbookDatabase @Inject constructor(
    private val contentFileProvider: StorageDirs,
) {

    companion object {
        private const val TAG = "EbookDatabase"
    }

    /**
     * Null until the first getDatabase call. After that it is reused and never closed here.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Returns true when sqlite_master lists a table or other object under this name. A null cursor
     * counts as false.
     */
    fun hasTable(db: SQLiteDatabase, tableName: String): Boolean {
        val cursor = db.rawQuery(
            "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
            arrayOf(tableName)
        )
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.close()
                return true
            }
            cursor.close()
        }
        return false
    }

    fun getDatabase(): SQLiteDatabase {
        if (database == null) {
            val databaseFile = contentFileProvider.ebookDatabaseFile
            // A missing file is only logged. The open below is still attempted, and
            // SQLiteDatabase.openDatabase throws when it cannot open the file.
            if (!databaseFile.exists()) Logger.log(TAG, "File not found: $databaseFile")
            database = SQLiteDatabase.openDatabase(
                databaseFile.absolutePath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS or SQLiteDatabase.OPEN_READONLY
            )
        }
        return database!!
    }

    /**
     * Checks only that the file exists, not that it opens or holds the expected tables.
     */
    fun isDatabaseAvailable(): Boolean {
        return contentFileProvider.ebookDatabaseFile.exists()
    }

}
