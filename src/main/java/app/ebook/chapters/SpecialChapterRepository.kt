/*
 * Reads the link rows for three kinds of special chapter from the ebook database and turns them
 * into SpecialChapterLink objects tagged with a ChapterKind. Each public method picks one table
 * and one kind: chapter links read the Info table, book links the Story table and edition links
 * the Tip table. All three pass these to queryLinks, which checks that the database and the table
 * exist before it queries. A non-empty opsId narrows the rows with a LIKE match on OpsId, and a
 * null or empty one returns every row of the table.
 */
package app.ebook.chapters

import app.ebook.model.ChapterKind
import app.ebook.model.SpecialChapterLinkSource
import com.welrivio.core.data.remote.ebook.SpecialChapterLink
import javax.inject.Inject

class SpecialChapterRepository @Inject constructor(private val ebookDatabase: EbookDatabase): SpecialChapterLinkSource {

    companion object {
        private const val STORY_TABLE = "Story"
        private const val TIP_TABLE = "Tip"
        private const val INFO_TABLE = "Info"

        private const val COLUMN_ID = "Id"
        private const val COLUMN_CHAPTER_ID = "ChapterId"
        private const val COLUMN_OPS_ID = "OpsId"
        private const val COLUMN_HTML_ANCHOR = "Anchor"
        private const val COLUMN_TITLE = "Title"
    }

    override fun getLinksForChapter(opsId: String?): List<SpecialChapterLink> {
        return queryLinks(INFO_TABLE, opsId, ChapterKind.INFO)
    }

    override fun getLinksForBook(opsId: String?): List<SpecialChapterLink> {
        return queryLinks(STORY_TABLE, opsId, ChapterKind.STORY)
    }

    override fun getLinksForEdition(opsId: String?): List<SpecialChapterLink> {
        return queryLinks(TIP_TABLE, opsId, ChapterKind.TIP)
    }

    /**
     * Returns an empty list, not an error, when the database is unavailable or lacks the table.
     * Callers therefore cannot tell a missing table from one with no matching rows.
     */
    private fun queryLinks(table: String, opsId: String?, kind: ChapterKind): List<SpecialChapterLink> {
        if (!ebookDatabase.isDatabaseAvailable())
            return emptyList()
        val database = ebookDatabase.getDatabase()
        if (!ebookDatabase.hasTable(database, table))
            return emptyList()

        val result = mutableListOf<SpecialChapterLink>()
        // The id goes through LIKE, so any % or _ in it acts as a wildcard, and SQLite's LIKE
        // ignores ASCII case by default. An id with neither character matches OpsId exactly, apart
        // from case.
        val query = if (!opsId.isNullOrEmpty())
            "SELECT * FROM $table WHERE $COLUMN_OPS_ID LIKE ?"
        else
            "SELECT * FROM $table"
        // The ops id is bound as an argument instead of being pasted into the SQL text
        val args: Array<String>? = if (!opsId.isNullOrEmpty()) arrayOf(opsId) else null
        val cursor = database.rawQuery(query, args)
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on each row, so the column order that
                // SELECT * returns does not matter.
                val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
                val chapterId = cursor.getLong(cursor.getColumnIndex(COLUMN_CHAPTER_ID))
                val chapterOpsId = cursor.getString(cursor.getColumnIndex(COLUMN_OPS_ID))
                val htmlAnchor = cursor.getString(cursor.getColumnIndex(COLUMN_HTML_ANCHOR))
                val title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE))
                result.add(SpecialChapterLink(id, chapterId, chapterOpsId, htmlAnchor, title, kind))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return result
    }
}
