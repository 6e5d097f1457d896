package app.poi.selection

import app.core.Either
import app.core.ParamOperation
import app.poi.source.ChapterSource
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter
import com.welrivio.core.data.remote.pois.Tour

/**
 * Picks one chapter for a POI, preferring the chapter of the given tour; results are Right with
 * the chapter or Left NotFound.
 */
class PoiChapterSelectUseCase(private val poiChapterRepository: ChapterSource): ParamOperation<PoiChapterSelectUseCase.Failure, PoiChapterSelectUseCase.ChapterResult, PoiChapterSelectUseCase.Param>() {

    override fun run(param: Param): Either<Failure, ChapterResult> {
        val tour: Tour?
        var chapter: PoiChapter?
        val chapters: List<PoiChapter>

        when (param) {
            is PoiParam -> {
                chapters = poiChapterRepository.getChaptersById(param.poi.uniqueId)
                tour = param.tour
            }
            is PoiUniqueIdParam -> {
                chapters = poiChapterRepository.getChaptersById(param.poiUniqueId)
                tour = null
            }
            else -> {
                chapters = emptyList()
                tour = null
            }
        }
        val chapterOpsId = tour?.chapterOpsId
        // With a tour ops id, prefer its main entry, then any chapter with that id; chapters of
        // other ops ids are never used as a fallback.
        if (chapterOpsId != null) {
            chapter = chapters.firstOrNull { it.chapterOpsId == chapterOpsId && it.isMainEntry }
            if (chapter == null) chapter = chapters.firstOrNull { it.chapterOpsId == chapterOpsId }
        } else { chapter = chapters.firstOrNull { it.isMainEntry } }

        // An empty chapter list also lands here as NotFound.
        return if (chapter != null) Either.Right(ChapterResult(chapter)) else Either.Left(Failure.NotFound)
    }

    abstract class Param

    data class PoiParam(val poi: Poi, val tour: Tour?): Param()

    data class PoiUniqueIdParam(val poiUniqueId: String): Param()

    data class ChapterResult(val poiChapter: PoiChapter) {
        override fun toString() = "Result(poiChapter=$poiChapter)"
    }

    sealed class Failure {
        object NotFound: Failure()
    }
}
