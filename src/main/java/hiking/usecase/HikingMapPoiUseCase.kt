/*
 * Builds map markers for the POIs of one tour chapter and flags each marker with favorite, note
 * and chapter state. `run` reads the chapter's POIs from the store. It loads the user's POI
 * favorites, the user's POI notes and all chapters once, then matches each POI against those lists
 * by unique id. `Failure` has no subclasses, so `run` only returns `Right`.
 */
package hiking.usecase

import javax.inject.Inject
import android.app.Application
import app.core.Either
import app.core.ParamOperation
import app.favorites.HikingPoiFavoriteRepository
import app.map.clusters.PoiMarker
import app.poi.selection.PoiListStore
import app.poi.source.ChapterSource
import com.welrivio.core.application.products.UserProductDto
import notes.NoteRepository
import notes.NoteType

class HikingMapPoiUseCase @Inject constructor(
    private val poiStore: PoiListStore,
    private val noteRepo: NoteRepository,
    private val hikingPoiFavoriteRepo: HikingPoiFavoriteRepository,
    private val userProductDto: UserProductDto,
    private val poiChapterRepository: ChapterSource,
    private val application: Application
) : ParamOperation<HikingMapPoiUseCase.Failure, HikingMapPoiUseCase.Result, HikingMapPoiUseCase.Param>() {
    data class Param(
        val tourChapterOpsId: String
    )

    data class Result(
        val hikingMapPois: List<PoiMarker>
    )

    sealed class Failure

    override fun run(param: Param): Either<Failure, Result> {
        val coolPois = poiStore.getPoisForTourChapter(param.tourChapterOpsId)
        // Load favorite state of pois.
        val pois = hikingPoiFavoriteRepo.getAllByAppContentId(userProductDto.appContentId)
        val poiNotes = noteRepo.getNotes(userProductDto.appContentId, NoteType.POI)
        val chapters = poiChapterRepository.getAllChapters()
        val poisResult = arrayListOf<PoiMarker>()
        // Each flag comes from a linear scan, so the cost grows with the number of POIs times the
        // list sizes. Empty lists produce plain, unflagged markers.
        for (poi in coolPois) {
            // `firstOrNull != null` only tests whether a match exists, so duplicate favorites
            // count once.
            val isFavorite = pois.firstOrNull { it.poiUniqueId == poi.uniqueId } != null
            val hasPoiNote = poiNotes.firstOrNull { it.uniqueId == poi.uniqueId } != null
            // A chapter with the all-zero ops id does not count as a real chapter.
            val hasChapter = chapters.any { it.poiUniqueId == poi.uniqueId && it.opsId != "00000000-0000-0000-0000-000000000000" }
            // Favorite state goes into `selected` and note state into `highlighted`, while chapter
            // presence is passed to the constructor.
            poisResult.add(PoiMarker(application, poi, hasChapter).also {
                it.selected = isFavorite
                it.highlighted = hasPoiNote
            })
        }
        return Either.Right(
            Result(
                hikingMapPois = poisResult
            )
        )
    }
}
