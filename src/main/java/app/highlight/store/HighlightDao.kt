package app.highlight.store

import db.BaseDao
import io.reactivex.Flowable

/**
 * Data access for highlight rows with a Long id. The queries below filter by product and
 * optionally by chapter.
 */
interface HighlightDao : BaseDao<RoomHighlight, Long> {

    /**
     * Find all highlights belonging to a product.
     * @param appProductId The user product to find the highlights for
     * @return The found list
     */
    fun getAllByProductId(appProductId: String): Flowable<List<RoomHighlight>>

    /**
     * Find all highlights belonging to a product and chapter.
     * @param appProductId The user product to find the highlights for
     * @param chapterOpsId The chapter to search for
     * @return The found list
     */
    fun getAllByProductIdAndType(appProductId: String, chapterOpsId: String): Flowable<List<RoomHighlight>>

}
