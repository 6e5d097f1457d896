/*
 * Adapts the bookmark DAO to the shared bookmark repository contract. Rows are converted to the
 * core Bookmark model on the way out and back to entities on the way in. Reads pass through as
 * reactive streams with the conversion applied to each item. Writes are wrapped in Completables,
 * so they run only when subscribed.
 */
package app.bookmarks2

import com.welrivio.core.data.local.bookmarks.Bookmark

class BookmarkRepository(private val dao: BookmarkDao) : app.bookmarks.BookmarkRepository {

    private fun toBookmark(bookmark: RoomBookmark) =
        Bookmark(bookmark.id, bookmark.appProductId, bookmark.captionOpsId, bookmark.creationDate)

    /**
     * The id is not a constructor parameter of the entity, so it is copied onto the new instance
     * after construction.
     */
    private fun toEntity(bookmark: Bookmark) =
        RoomBookmark(
            appProductId = bookmark.appProductId,
            captionOpsId = bookmark.captionOpsId,
            creationDate = bookmark.creationDate
        ).also { it.id = bookmark.id }

    override fun getBookmark(appProductId: String, captionOpsId: String) =
        dao.findByKey(appProductId, captionOpsId).map { toBookmark(it) }

    /**
     * Looks up the row by id first, then deletes that found entity inside Completable.fromAction.
     */
    override fun deleteBookmark(id: Long) =
        dao.findById(id).flatMapCompletable {
        // If no row has that id, the Maybe completes empty and the resulting Completable completes
        // without deleting anything.
        io.reactivex.Completable.fromAction {
            dao.delete(it)
        } }

    override fun getBookmarks(appProductId: String) =
        dao.findAllByAppProductId(appProductId).map { bookmarks -> bookmarks.map { toBookmark(it) } }

    override fun saveBookmark(bookmark: Bookmark) = io.reactivex.Completable.fromAction {
        // The id returned by the insert is discarded.
        dao.insertAndGetId(toEntity(bookmark))
    }
}
