/*
 * Answers chapter lookups by running a fresh query on the PoiChapter table for each call, with no
 * caching. Every public method funnels into queryChapters, which opens the shared read-only handle
 * from PoiDatabase and maps each row to a PoiChapter. The Flowable variants wrap the same query in
 * fromCallable, so it runs only when subscribed and on the subscribing thread. Each variant emits
 * one list and completes.
 */
package app.database

import app.poi.source.ChapterSource
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter
import io.reactivex.Flowable
import javax.inject.Inject

class PoiChapterDao @Inject constructor(
        private val sessionProvider: PoiDatabase
) : ChapterSource {

    override fun loadChapters(poi: Poi): Flowable<List<PoiChapter>> = Flowable.fromCallable {
        // Only the POI's uniqueId is used to select chapters.
        getChaptersById(poi.uniqueId)
    }

    /**
     * A bound LIKE with no wildcards matches the whole value. It ignores case for ASCII letters,
     * and any % or _ inside the id acts as a wildcard.
     */
    override fun getChaptersById(poiUniqueId: String): List<PoiChapter> =
            queryChapters("SELECT * FROM $CHAPTER_TABLE WHERE $COLUMN_POI_UNIQUE_ID LIKE ?", arrayOf(poiUniqueId))

    /**
     * No placeholders here, so selectionArgs stays at its null default.
     */
    override fun getAllChapters(): List<PoiChapter> = queryChapters("SELECT * FROM $CHAPTER_TABLE")

    override fun getChapterList(chapterOpsId: String): List<PoiChapter> =
            queryChapters("SELECT * FROM $CHAPTER_TABLE WHERE $COLUMN_CHAPTER_OPS_ID LIKE ?", arrayOf(chapterOpsId))

    /**
     * This is the same query as getChapterList, deferred; it emits once and does not re-emit when
     * the table changes.
     */
    override fun observeChapters(chapterOpsId: String): Flowable<List<PoiChapter>> = Flowable.fromCallable {
        queryChapters("SELECT * FROM $CHAPTER_TABLE WHERE $COLUMN_CHAPTER_OPS_ID LIKE ?", arrayOf(chapterOpsId))
    }

    /**
     * The number of selectionArgs must match the number of ? placeholders in sqlQuery, for example
     * one id for a single WHERE ... LIKE ?.
     */
    private fun queryChapters(sqlQuery: String, selectionArgs: Array<String>? = null): List<PoiChapter> {
        val database = sessionProvider.getReadOnlyDatabase()

        val chapterModelList = mutableListOf<PoiChapter>()
        val cursor = database.rawQuery(sqlQuery, selectionArgs)

        // A query with no matches returns an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                chapterModelList.add(PoiChapter(id = cursor.getLong(cursor.getColumnIndex(KEY_ROW_ID_CHAPTER)),
                        poiUniqueId = cursor.getString(cursor.getColumnIndex(COLUMN_POI_UNIQUE_ID)),
                        chapterOpsId = cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_OPS_ID)),
                        isMainEntry = cursor.getInt(cursor.getColumnIndex(IsMainEntry)) != 0,
                        isHighlight = cursor.getInt(cursor.getColumnIndex(IsHighlight)) != 0,
                        htmlAnchor = cursor.getString(cursor.getColumnIndex(COLUMN_HTML_ANCHOR)),
                        opsId = cursor.getString(cursor.getColumnIndex(COLUMN_OPS_ID))))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return chapterModelList
    }

    companion object {
        private const val CHAPTER_TABLE = "PoiChapter"

        private const val COLUMN_CHAPTER_OPS_ID = "ChapterOpsId"
        private const val KEY_ROW_ID_CHAPTER = "Id"
        private const val COLUMN_POI_UNIQUE_ID = "PoiUniqueId"

        private const val IsMainEntry = "IsMainEntry"
        private const val IsHighlight = "IsHighlight"

        private const val COLUMN_HTML_ANCHOR = "HtmlAnchor"
        private const val COLUMN_OPS_ID = "OpsId"


    }
}
