package app.poi.source

import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter

import io.reactivex.Flowable as h_2

/**
 * Only loadChapters and observeChapters return h_2; the other lookups return plain lists.
 */
interface ChapterSource {
    fun loadChapters(poi: Poi): h_2<List<PoiChapter>>

    fun getChaptersById(id: String): List<PoiChapter>

    fun getAllChapters(): List<PoiChapter>

    fun getChapterList(id: String): List<PoiChapter>

    fun observeChapters(id: String): h_2<List<PoiChapter>>
}
