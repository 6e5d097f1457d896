/*
 * Reads the edition's metadata from the Edition table of the shared ebook database the first time
 * edition is accessed, and keeps the result. The companion supplies the table and column names for
 * the query and the column lookups.
 */
package app.ebook.chapters

import app.ebook.model.EditionSource
import com.welrivio.core.data.remote.ebook.Edition
import javax.inject.Inject

class EditionDataSource @Inject constructor(private val ebookDatabase: EbookDatabase) :
    EditionSource {

    /**
     * The value is computed once. If the first computation throws, a Kotlin lazy property tries
     * again on the next access.
     */
    override val edition: Edition by lazy {
        val database = ebookDatabase.getDatabase()
        val query = "SELECT * FROM ${getTableName()}"
        var edition: Edition? = null
        database.rawQuery(query, null).run {
            // Only the first row is read. Any further rows are ignored.
            if (moveToFirst()) {
                val id = getLong(getColumnIndex(EditionDataSource.getColumnId()))
                val guid = getString(getColumnIndex(EditionDataSource.getColumnEditionGuid()))
                val language = getString(getColumnIndex(EditionDataSource.getColumnLanguage()))
                val name = getString(getColumnIndex(EditionDataSource.getColumnName()))
                // Year is read as an Int, while Id is read as a Long.
                val year = getInt(getColumnIndex(EditionDataSource.getColumnYear()))
                val css = getString(getColumnIndex(EditionDataSource.getColumnStylesheet()))
                // The constructor takes year before language and name, in a different order from
                // the reads above.
                edition = Edition(id, guid, year, language, name, css)
            }
            close()
        }
        // An empty Edition table leaves edition null, and this throws NullPointerException.
        edition!!
    }

    companion object {
        private const val TABLE_NAME = "Edition"
        private const val COLUMN_ID = "Id"
        private const val COLUMN_EDITION_GUID = "EditionGuid"
        private const val COLUMN_YEAR = "Year"
        private const val COLUMN_LANGUAGE = "Language"
        private const val COLUMN_NAME = "Name"
        private const val COLUMN_STYLESHEET = "StyleSheet"

        fun getTableName(): String = TABLE_NAME

        fun getColumnId(): String = COLUMN_ID

        fun getColumnEditionGuid(): String = COLUMN_EDITION_GUID

        fun getColumnYear(): String = COLUMN_YEAR

        fun getColumnLanguage(): String = COLUMN_LANGUAGE

        fun getColumnName(): String = COLUMN_NAME

        fun getColumnStylesheet(): String = COLUMN_STYLESHEET
    }
}
