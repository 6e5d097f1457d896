/*
 * Builds the list of POI notes for the current product, each paired with the tour its point of
 * interest belongs to. Notes are joined to POIs by unique id, and then each POI is mapped to a
 * tour through its chapters. Notes with no matching POI, chapter or tour are dropped without
 * error, and the result is always Right.
 */
package app.notes

import app.core.Either
import app.core.Operation
import app.poi.source.ChapterSource
import app.poi.source.PoiSource
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Poi
import com.welrivio.core.data.remote.pois.PoiChapter
import com.welrivio.core.data.remote.pois.Tour
import notes.NoteRepository
import notes.NoteType
import javax.inject.Inject

class GetPoiNotesUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val tourRepository: TourSource,
    private val poiRepository: PoiSource,
    private val poiChapterRepository: ChapterSource,
    private val userProductDto: UserProductDto
) : Operation<GetPoiNotesUseCase.Failure, GetPoiNotesUseCase.Result>() {

    sealed class Failure

    data class Result(val notes: List<PoiNoteDto>)

    private fun findTourForPoi(
        poi: Poi,
        tours: List<Tour>,
        poiChapters: List<PoiChapter>
    ): Tour? {
        val poiChaptersForPoi = poiChapters.filter { it.poiUniqueId == poi.uniqueId }
        /**
         * Among the POI's chapters, the one flagged as main entry wins; otherwise the first one is
         * used, and with no chapters the POI has no tour. Example: chapters A (not main) and B
         * (main) give B.
         */
        val mainPoiChapter =
            poiChaptersForPoi.find { it.isMainEntry } ?: poiChaptersForPoi.firstOrNull() ?: return null
        return tours.find { tour -> tour.chapterOpsId == mainPoiChapter.chapterOpsId }
    }

    override fun run(): Either<Failure, Result> {
        val appContentId = userProductDto.appContentId
        val notes = noteRepository.getNotes(appContentId, NoteType.POI)
        val pois = poiRepository.getPois()
        val tours = tourRepository.tours
        val poiChapters = poiChapterRepository.getAllChapters()
        // A linear search runs per note, so the join costs notes times POIs, and the first POI
        // with the same id is taken.
        val notesAndPois = notes.mapNotNull { note ->
            pois.find { poi -> note.uniqueId == poi.uniqueId }?.let { poi ->
                note to poi
            }
        }
        val mapNotNull = notesAndPois.mapNotNull { (note, poi) ->
            findTourForPoi(poi, tours, poiChapters)?.let { tour ->
                PoiNoteDto(
                    poi,
                    tour.id,
                    tour.number,
                    tour.chapterOpsId,
                    note
                )
            }
        }
        return Either.Right(Result(mapNotNull))
    }
}
