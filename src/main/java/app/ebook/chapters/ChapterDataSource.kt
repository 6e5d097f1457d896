/*
 * Reads every row of the Chapter table in the shared read-only ebook database and turns each row
 * into a Chapter, once, the first time chapters is accessed. The companion holds the table and
 * column names, and the query and column lookups read them through its getters.
 */
package app.ebook.chapters

import app.ebook.model.ChapterSource
import com.welrivio.core.data.remote.ebook.Chapter
import javax.inject.Inject

class ChapterDataSource @Inject constructor(private val ebookDatabase: EbookDatabase) : ChapterSource {

    /**
     * Because the list is lazy, the query runs on the first read, and later reads return the same
     * list without going back to the database. If a named column is absent, getColumnIndex yields
     * -1 and the getter call fails.
     */
    override val chapters: List<Chapter> by lazy {
        val database = ebookDatabase.getDatabase()
        val chapters = arrayListOf<Chapter>()

        database.rawQuery("SELECT * FROM ${Companion.getTableName()}", null).run {
            // moveToFirst is false for an empty table, so the result is then an empty list.
            if (moveToFirst()) {
                do {
                    val chapterId =
                        getLong(getColumnIndex(Companion.getColumnId()))
                    val chapterTourId =
                        getLong(getColumnIndex(Companion.getColumnTourId()))
                    val html =
                        getString(getColumnIndex(Companion.getColumnHtml()))
                    val opsId =
                        getString(getColumnIndex(Companion.getColumnOpsId()))
                    chapters.add(Chapter(chapterId, chapterTourId, html, opsId))
                } while (moveToNext())
            }
            // The cursor is closed once all rows are read, before the list becomes the lazy value.
            close()
        }

        chapters
    }

    companion object {
        private const val TABLE_NAME = "Chapter"
        private const val COLUMN_ID = "Id"
        private const val COLUMN_TOUR_ID = "TourId"
        private const val COLUMN_HTML = "Html"
        private const val COLUMN_OPS_ID = "OpsId"

        fun getTableName(): String = TABLE_NAME

        fun getColumnId(): String = COLUMN_ID

        fun getColumnTourId(): String = COLUMN_TOUR_ID

        fun getColumnHtml(): String = COLUMN_HTML

        fun getColumnOpsId(): String = COLUMN_OPS_ID
    }
}
