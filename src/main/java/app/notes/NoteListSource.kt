/*
 * Gives reactive lists of notes for the current app content, filtered by note type and optionally
 * by chapter. Most methods hand the query straight to the note repository. observeNotesForTour
 * instead joins stored POI notes with the POIs of one tour chapter.
 */
package app.notes

import app.poi.selection.PoiListStore
import app.poi.source.TourSource
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import io.reactivex.Flowable
import javax.inject.Inject
import notes.NoteRepository
import notes.NoteType

class NoteListSource @Inject constructor(
    private val noteRepo: NoteRepository,
    private val tourRepository: TourSource,
    private val userProduct: UserProductDto,
    private val poiStore: PoiListStore
) {
    fun ebookNotes(): Flowable<List<Note>> =
        noteRepo.getNotesFlowable(userProduct.appContentId, NoteType.EBOOK)
    fun ebookNotesForChapter(tourChapterOpsId: String?): Flowable<List<Note>> =
        noteRepo.getNotesFlowable(userProduct.appContentId, NoteType.EBOOK, tourChapterOpsId)
    fun poiNotes(): Flowable<List<Note>> =
        noteRepo.getNotesFlowable(userProduct.appContentId, NoteType.POI)
    fun tourNotes(): Flowable<List<Note>> =
        noteRepo.getNotesFlowable(userProduct.appContentId, NoteType.TOUR)
    /**
     * fromCallable runs the lookup once for each subscriber and emits a single list. It does not
     * re-emit when notes change later.
     */
    fun observeNotesForTour(tourChapterOpsId: String): Flowable<List<Note>> =
        Flowable.fromCallable {
            val pois = poiStore.getPoisForTourChapter(tourChapterOpsId)
            val notes = noteRepo.getNotes(userProduct.appContentId, NoteType.POI)
            val result = mutableListOf<Note>()

            // The result keeps the order of the notes. A note is added once for each POI that
            // shares its uniqueId. Example: 3 POI notes, with 2 whose ids match chapter POIs,
            // gives a list of 2.
            for (n in notes) {
                for (p in pois) {
                    if (n.uniqueId == p.uniqueId) {
                        result.add(n)
                    }
                }
            }

            return@fromCallable result
        }
}
