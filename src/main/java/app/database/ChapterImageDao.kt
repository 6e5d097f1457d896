/*
 * Reads the ChapterImage table once, lazily, through PoiDatabase's read-only handle and keeps the
 * rows as an in-memory list of PoiDatabaseChapterImage. readChapterImages turns each cursor row
 * into one object, and three of its fields become null when their column is absent from the
 * result.
 */
package app.database

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteDatabase
import app.poi.source.ChapterImageSource
import com.welrivio.core.data.remote.pois.PoiDatabaseChapterImage
import javax.inject.Inject

class ChapterImageDao @Inject constructor(
        private val poiDatabase: PoiDatabase
) : ChapterImageSource {

    /**
     * The query runs on the first read of chapterImages and is cached for the life of this
     * instance.
     */
    private val chapterImagesCache: List<PoiDatabaseChapterImage> by lazy {
        readChapterImages(poiDatabase.getReadOnlyDatabase(),
                "SELECT Id, ChapterId, Description, Filename, IsPreview, TourId, IsAltitude  FROM ChapterImage")
    }

    override val chapterImages: List<PoiDatabaseChapterImage>
        get() = chapterImagesCache

    /**
     * The Range lint check flags getColumnIndex results that may be -1; it is suppressed here, and
     * the optional columns are checked for a negative index by hand below.
     */
    @SuppressLint("Range")
    private fun readChapterImages(database: SQLiteDatabase, query: String): List<PoiDatabaseChapterImage> {
        val cursor = database.rawQuery(query, null)
        val images = mutableListOf<PoiDatabaseChapterImage>()
        // With no rows, moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                images.add(PoiDatabaseChapterImage(
                        id = cursor.getLong(cursor.getColumnIndex(ChapterImageId)),
                        chapterId = cursor.getLong(cursor.getColumnIndex(ImageChapterId)),
                        description = cursor.getString(cursor.getColumnIndex(ImageDescription)),
                        filename = cursor.getString(cursor.getColumnIndex(Filename)),
                        isPreview = if (cursor.getColumnIndex(IsPreview) >= 0) cursor.getInt(cursor.getColumnIndex(IsPreview)) != 0 else null,
                        tourId = if (cursor.getColumnIndex(TourId) >= 0) cursor.getLong(cursor.getColumnIndex(TourId)) else null,
                        isAltitude = if (cursor.getColumnIndex(IsAltitude) >= 0) cursor.getInt(cursor.getColumnIndex(IsAltitude)) != 0 else null
                ))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return images
    }

    companion object {
        private const val ID = "Id"
        /**
         * The image id column is the same "Id" column name as ID.
         */
        private const val ChapterImageId = ID
        private const val ImageChapterId = "ChapterId"
        private const val ImageDescription = "Description"
        private const val Filename = "Filename"

        private const val IsPreview = "IsPreview"
        private const val TourId = "TourId"
        private const val IsAltitude = "IsAltitude"
    }
}
