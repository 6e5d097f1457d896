/*
 * Exposes a read-only list of PoiDatabaseChapterImage entries to callers.
 */
package app.poi.source

import com.welrivio.core.data.remote.pois.PoiDatabaseChapterImage

interface ChapterImageSource {
    val chapterImages: List<PoiDatabaseChapterImage>
}
