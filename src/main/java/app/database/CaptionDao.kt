/*
 * Loads every row of the Caption table into memory once, on first use, through the shared
 * read-only handle from PoiDatabase. After that, captions and getAllCaptions answer from that list
 * without touching the database again.
 */
package app.database

import app.poi.source.CaptionSource
import com.welrivio.core.data.remote.pois.Caption
import javax.inject.Inject

class CaptionDao @Inject constructor(private val sessionProvider: PoiDatabase) : CaptionSource {


    /**
     * The lazy block runs on the first read of captions and its result is kept for this instance,
     * so later changes to the table are never seen.
     */
    private val captionsCache: List<Caption> by lazy {

        val database = sessionProvider.getReadOnlyDatabase()

        val captionList = mutableListOf<Caption>()
        val cursor = database.rawQuery("SELECT * FROM $TABLE_NAME", null)

        // On an empty table moveToFirst returns false and the cache becomes an empty list.
        if (cursor.moveToFirst()) {
            do {
                captionList += Caption(
                        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
                        chapterOpsId = cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_OPS_ID)),
                        text = cursor.getString(cursor.getColumnIndex(COLUMN_TEXT)),
                        useInToc = cursor.getInt(cursor.getColumnIndex(COLUMN_USE_IN_TOC)) != 0,
                        opsId = cursor.getString(cursor.getColumnIndex(COLUMN_OPS_ID)),
                        level = cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL))
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        captionList
    }

    override val captions get() = captionsCache

    /**
     * Despite its name, this returns only the cached captions whose useInToc is true, in table
     * order, as a new list each call.
     */
    override fun getAllCaptions(): List<Caption> {
        val allCaptions = mutableListOf<Caption>()
        for (caption in captions) {
            if (caption.useInToc) {
                allCaptions += caption
            }
        }
        return allCaptions
    }

    companion object {
        val TABLE_NAME = "Caption"
        val COLUMN_ID = "Id"
        val COLUMN_CHAPTER_OPS_ID = "ChapterOpsId"
        val COLUMN_TEXT = "Text"
        val COLUMN_USE_IN_TOC = "UseInToc"
        val COLUMN_OPS_ID = "OpsId"
        val COLUMN_LEVEL = "Level"
    }
}
