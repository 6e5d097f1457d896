/*
 * Gives the product detail screen the injected product DTO and passes note and POI selections on
 * to shared selection stores.
 */
package app.products2

import app.common.BaseViewModel
import app.poi.selection.SelectedPoiStore
import app.messages.NoteSelection
import app.favorites.PoiFavoriteItem
import app.scheduling.SchedulerFacade
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.notes.Note
import javax.inject.Inject

class ProductDetailController @Inject constructor(
    val userProductDto: UserProductDto,
    private val selectedPoiMessageBus: SelectedPoiStore,
    private val noteMessageBus: NoteSelection,
    schedulerFacade: SchedulerFacade
) : BaseViewModel(schedulerFacade) {

    /**
     * Only forwards the note to NoteSelection.selectNote; nothing else happens here.
     */
    fun saveNote (note: Note) {
        noteMessageBus.selectNote(note)
    }

    /**
     * Only the POI's unique id is passed on, not the whole favorite item.
     */
    fun selectPoi (poi: PoiFavoriteItem) {
        selectedPoiMessageBus.selectPoi(poi.poiUniqueId)
    }
}
