package app.poi.source

import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter

import io.reactivex.Flowable

/**
 * Only loadChapters and observeChapters return Flowable; the other lookups return plain lists.
 */
interface ChapterSource {
    fun loadChapters(poi: Poi): Flowable<List<PoiChapter>>

    fun getChaptersById(id: String): List<PoiChapter>

    fun getAllChapters(): List<PoiChapter>

    fun getChapterList(id: String): List<PoiChapter>

    fun observeChapters(id: String): Flowable<List<PoiChapter>>
}
