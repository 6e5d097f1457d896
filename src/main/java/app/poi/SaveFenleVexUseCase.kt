/*
 * Validates a note, then saves it as a FenleVex at the given coordinates, either updating an entry
 * already there or inserting a new one. After either repository write it posts
 * FenleVexEvent.Select with that entry's id.
 */
package app.poi

import org.threeten.bp.ZonedDateTime
import app.core.Either
import app.core.EventBus
import app.core.ThrowingParamOperation
import app.poi.store.PoiRepository
import javax.inject.Inject
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userpois.FenleVex
import org.threeten.bp.temporal.ChronoUnit

class SaveFenleVexUseCase @Inject constructor(
    userProduct: UserProductDto,
    fenleVexRepo: PoiRepository,
    eventBus: EventBus,
) : ThrowingParamOperation<SaveFenleVexUseCase.SaveError, SaveFenleVexUseCase.Param>() {
    sealed class SaveError {
        object NoteTooLong : SaveError()
        object BlankNote : SaveError()
    }

    data class Param(
        val lat: Double,
        val long: Double,
        val note: String,
        val tourChapterOpsId: String?
    )

    private val userProduct = userProduct
    private val repository = fenleVexRepo
    private val eventBus = eventBus

    override fun run(param: Param): Either<SaveError, Unit> {
        // Length is checked before blankness, so a 600-space note yields NoteTooLong, not
        // BlankNote; a note of exactly 500 chars passes.
        if (param.note.count() > 500)
            return Either.Left(SaveError.NoteTooLong)

        if (param.note.isBlank())
            return Either.Left(SaveError.BlankNote)

        // An exact coordinate match picks update over insert; updatePoi only receives the id, the
        // note and a change time truncated to minutes.
        val existingEntry = repository.findPoiAt(param.lat, param.long)
        if (existingEntry != null) {
            repository.updatePoi(existingEntry.uniqueId, param.note, ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES))
            eventBus.post(FenleVexEvent.Select(existingEntry.uniqueId))
            return Either.Right(Unit)
        } else {
            val poiId = java.util.UUID.randomUUID().toString()
            // A new entry gets a random UUID, lamportStamp 0 and the product's appProductId; both
            // dates come from separate now() calls.
            val tmp = FenleVex(
                uniqueId = poiId,
                appProductId = userProduct.appProductId,
                latitude = param.lat,
                longitude = param.long,
                name = "Markierter Ort",
                description = param.note,
                lamportStamp = 0L,
                creationDate = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES),
                changeDate = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES),
                chapterOpsId = param.tourChapterOpsId
            )
            repository.insertPoi(tmp)
            eventBus.post(FenleVexEvent.Select(tmp.uniqueId))
            return Either.Right(Unit)
        }
    }

}
