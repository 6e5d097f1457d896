/*
 * Loads one POI by its unique id, together with the user's note on it.
 */
package app.notes

import app.core.Either
import app.core.ParamOperation
import app.poi.source.PoiSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import com.welrivio.core.data.remote.pois.Poi
import notes.NoteRepository
import notes.NoteType
import javax.inject.Inject

class PoiDetailUseCase @Inject constructor(
    private val noteRepository: NoteRepository,
    private val poiRepository: PoiSource,
    private val userProductDto: UserProductDto
) : ParamOperation<PoiDetailUseCase.Outcome, PoiDetailUseCase.Result, PoiDetailUseCase.Param>() {
    data class Param(val poiUniqueId: String)
    data class Result(val poi: Poi, val note: Note?)

    sealed class Outcome {
        object NotFound : Outcome()
    }

    /**
     * The first POI with a matching uniqueId is used. If there is none, the result is NotFound and
     * the note store is not queried.
     */
    override fun run(param: Param): Either<Outcome, Result> {
        val poi = poiRepository.getPois().firstOrNull {
                it.uniqueId == param.poiUniqueId
            } ?:
            return Either.Left(Outcome.NotFound)

        // The note is keyed by the POI's uniqueId with type POI. It is null when no note is
        // stored, so Result.note is nullable.
        val note = noteRepository.createNote(
            userProductDto.appContentId, poi.uniqueId, NoteType.POI
        )

        return Either.Right(Result(poi, note))
    }
}
