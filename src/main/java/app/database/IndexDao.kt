/*
 * Loads the whole Index table once, lazily, into a list of Index objects and serves it through
 * indexes. It reads through the shared read-only handle from PoiDatabase.
 */
package app.database

import app.poi.source.IndexSource
import com.welrivio.core.data.remote.pois.Index
import javax.inject.Inject

class IndexDao @Inject constructor(private val sessionProvider: PoiDatabase) : IndexSource {

    /**
     * This runs once, on the first read of indexes, and the result is kept for this instance.
     */
    private val indexesCache: List<Index> by lazy {

        val database = sessionProvider.getReadOnlyDatabase()

        val indexList = mutableListOf<Index>()
        // The table name carries square brackets because INDEX is a reserved word in SQLite.
        val cursor = database.rawQuery("SELECT * FROM ${INDEX_TABLE_NAME}", null)

        // A new cursor sits before the first row, so moveToNext here lands on the first row just
        // as moveToFirst would, and returns false on an empty table.
        if (cursor.moveToNext()) {
            do {
                indexList += Index(
                        id = cursor.getLong(cursor.getColumnIndex(INDEX_ID)),
                        indexTerm = cursor.getString(cursor.getColumnIndex(COLUMN_TERM)),
                        indexType = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)),
                        htmlAnchor = cursor.getString(cursor.getColumnIndex(COLUMN_HTML_ANCHOR)),
                        chapterOpsId = cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_OPS_ID))
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        indexList
    }

    override val indexes get() = indexesCache

    companion object {
        /**
         * The brackets are part of the constant, so any other query that uses it gets the quoted
         * form.
         */
        private const val INDEX_TABLE_NAME = "[Index]"
        private const val INDEX_ID = "Id"
        private const val COLUMN_TERM = "IndexTerm"
        private const val COLUMN_TYPE = "IndexType"
        private const val COLUMN_HTML_ANCHOR = "HtmlAnchor"
        private const val COLUMN_CHAPTER_OPS_ID = "ChapterOpsId"
    }
}
