/*
 * Converts between the domain Highlight and the stored RoomHighlight, and serves highlight queries
 * by product, optionally narrowed to one chapter. findHighlights picks one of two DAO queries and
 * maps each emitted entity list to domain models, so callers get a live stream of domain objects.
 */
package app.highlight.store

import app.highlight.HighlightRepository
import com.welrivio.core.data.local.highlight.Highlight
import db.BaseRepository
import io.reactivex.Flowable

class HighlightStore(private val dao: HighlightDao) :
    HighlightRepository,
    BaseRepository<Highlight, RoomHighlight, Long>(dao) {

    /**
     * The id is not a RoomHighlight constructor parameter, so it is copied after construction;
     * without this an update would carry id 0.
     */
    override fun toEntity(m: Highlight): RoomHighlight {
        return RoomHighlight(
            m.appProductId,
            m.uniqueId,
            m.chapterOpsId,
            m.start,
            m.end,
            m.creationDate
        ).also { it.id = m.id }
    }

    override fun toModel(e: RoomHighlight) = Highlight(
        e.id,
        e.appProductId,
        e.uniqueId,
        e.chapterOpsId,
        e.start,
        e.end,
        e.creationDate
    )

    /**
     * A null chapter returns every highlight of the product; any other value queries that product
     * and chapter together.
     */
    override fun findHighlights(appProductId: String, chapter: String?): Flowable<List<Highlight>> {
        return if (chapter == null) {
            dao.getAllByProductId(appProductId).map { mapAllToModels(it) }
        } else {
            dao.getAllByProductIdAndType(appProductId, chapter).map { mapFilteredToModels(it) }
        }
    }

    private fun mapAllToModels(entities: List<RoomHighlight>) = entities.map { toModel(it) }

    private fun mapFilteredToModels(entities: List<RoomHighlight>) = entities.map { toModel(it) }


}
