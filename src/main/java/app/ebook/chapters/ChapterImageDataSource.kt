/*
 * Reads the ChapterImage table from the shared ebook database in three ways. It lists the metadata
 * of all images once, without the Data column. It reads a single image's Data blob in chunks of at
 * most MAX_CHUNK_SIZE bytes through substr, after findDataSize has measured the blob's length. It
 * looks up a Description by Filename. Every query opens its own cursor and closes it before
 * returning.
 */
package app.ebook.chapters

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.ebook.model.EbookAssetSource
import com.welrivio.core.data.remote.ebook.EbookDatabaseChapterImage
import javax.inject.Inject

/**
 * Silences the lint warning that getColumnIndex may return -1, which the lookups below pass
 * straight to the getters.
 */
@SuppressLint("Range")
class ChapterImageDataSource @Inject constructor(private val ebookDatabase: EbookDatabase) :
    EbookAssetSource {

    /**
     * Data is left out of the select, so building this list never loads image bytes.
     */
    override val images: List<EbookDatabaseChapterImage> by lazy {
        val database = ebookDatabase.getDatabase()
        database.rawQuery(
            "SELECT " +
                    "$COLUMN_ID, " +
                    "$COLUMN_CHAPTER_ID, " +
                    "$COLUMN_DESCRIPTION, " +
                    "$COLUMN_FILENAME " +
                    " FROM $TABLE_NAME", null
        ).run {
            val chapterImages = arrayListOf<EbookDatabaseChapterImage>()
            if (moveToFirst()) {
                do {
                    val chapterImageId =
                        getLong(getColumnIndex(COLUMN_ID))
                    val chapterId =
                        getLong(getColumnIndex(COLUMN_CHAPTER_ID))
                    val description =
                        getString(getColumnIndex(COLUMN_DESCRIPTION))
                    val filename =
                        getString(getColumnIndex(COLUMN_FILENAME))

                    chapterImages.add(
                        EbookDatabaseChapterImage(
                            chapterImageId, chapterId, description, filename,
                        )
                    )
                } while (moveToNext())
            }
            close()
            return@lazy chapterImages
        }
    }

    /**
     * Throws when no row has this id. Example for a 2,500,000-byte blob: the range 0..2 gives the
     * pairs (1, 1000000), (1000001, 1000000) and (2000001, 500000). For exactly 2,000,000 bytes,
     * the last pair asks for length 0, which yields an empty piece.
     */
    override fun getImageBytes(id: Long): ByteArray {
        val database = ebookDatabase.getDatabase()
        // Get the image data size
        val imageDataSize = findDataSize(database, id)
            ?: throw Exception("Could not read data size for chapterImageId =$id")
        // Read the bytes in chunks of MAX_CHUNK_SIZE (1MB)
        val startingOffsetsWithChunkSizes = (0..imageDataSize / MAX_CHUNK_SIZE).map {
            val startingOffset = it * MAX_CHUNK_SIZE
            // The final chunk takes only what remains, so the sizes add up to imageDataSize.
            val dataSize = if (imageDataSize - startingOffset < MAX_CHUNK_SIZE)
                imageDataSize - startingOffset
            else
                MAX_CHUNK_SIZE
            (startingOffset + 1) to dataSize // substr() offsets are 1-based
        }

        var copyIndex = 0
        // The target array holds the whole blob, and each chunk's bytes are copied right after the
        // previous ones.
        val byteArray = ByteArray(imageDataSize.toInt())
        startingOffsetsWithChunkSizes.forEach {
            // The id is written into the SQL text, not bound as a parameter, and it is a Long.
            val cursor: Cursor = database.rawQuery(
                "SELECT substr($COLUMN_DATA, ${it.first}, ${it.second})" +
                        " FROM $TABLE_NAME" +
                        " WHERE $COLUMN_ID = $id",
                null
            )
            if (cursor.moveToFirst()) {
                // A null piece is skipped, so copyIndex does not advance and the matching bytes
                // stay zero.
                cursor.getBlob(0)?.let { blob ->
                    blob.copyInto(byteArray, copyIndex)
                    copyIndex += blob.size
                }
            }
            cursor.close()
        }
        return byteArray
    }

    /**
     * Matches Filename through a bound parameter and returns that row's Description. It returns
     * null when no row matches, and the last row read when several match.
     */
    override fun resolveImagePath(filename: String): String? {
        val database = ebookDatabase.getDatabase()
        database.rawQuery(
            "SELECT $COLUMN_DESCRIPTION FROM $TABLE_NAME" +
                    " WHERE $COLUMN_FILENAME = ?",
            arrayOf(filename)
        ).run {
            var path: String? = null

            if (moveToFirst()) {
                do {
                    path = getString(0)
                } while (moveToNext())
            }
            close()
            return path
        }
    }

    /**
     * Uses SQLite length() on the blob, which counts bytes. It returns null when no row has this
     * id, and the last row's value if several do.
     */
    private fun findDataSize(database: SQLiteDatabase, chapterImageId: Long): Long? {
        val cursor: Cursor = database.rawQuery(
            "SELECT id, length($COLUMN_DATA)" +
                    " FROM $TABLE_NAME" +
                    " WHERE $COLUMN_ID = $chapterImageId",
            null
        )
        var dataSize: Long? = null
        if (cursor.moveToFirst()) {
            do {
                dataSize = cursor.getLong(1)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return dataSize
    }

    companion object {
        private const val TABLE_NAME = "ChapterImage"

        private const val COLUMN_ID = "Id"
        private const val COLUMN_CHAPTER_ID = "ChapterId"
        private const val COLUMN_DESCRIPTION = "Description"
        private const val COLUMN_DATA = "Data"
        private const val COLUMN_FILENAME = "Filename"

        /**
         * The largest number of bytes a single substr query reads.
         */
        private const val MAX_CHUNK_SIZE = 1_000_000L

        fun getTableName(): String = TABLE_NAME

        fun getColumnId(): String = COLUMN_ID

        fun getColumnChapterId(): String = COLUMN_CHAPTER_ID

        fun getColumnDescription(): String = COLUMN_DESCRIPTION

        fun getColumnFilename(): String = COLUMN_FILENAME
    }
}
