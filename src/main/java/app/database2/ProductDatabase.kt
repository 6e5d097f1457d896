/*
 * Lazily opens the product SQLite file from ContentStorage as read-only and hands the same
 * connection to each caller.
 */
package app.database2

import android.database.sqlite.SQLiteDatabase
import app.content.ContentStorage
import app.logging.Logger
import javax.inject.Inject

class ProductDatabase @Inject constructor(private val applicationFileHelper: ContentStorage) {
	
	private var db: SQLiteDatabase? = null

	val database: SQLiteDatabase
		get() {
			// Opens only on first access; later reads reuse the cached handle.
			if (db == null) {
				val dbFile = applicationFileHelper.productsDbFile
				// A missing file is only logged; the open is still attempted.
				if (!dbFile.exists()) {
					Logger.error(TAG, "File not found: $dbFile")
				}
				db = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
			}
			return db!!
		}

	companion object {

		private val TAG = "ProductDatabase"
	}
}
