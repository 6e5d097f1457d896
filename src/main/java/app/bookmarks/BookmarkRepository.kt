/*
 * Declares the reactive contract for bookmarks: listing and single lookups are scoped by tour,
 * while deleting goes by a numeric id.
 */
package app.bookmarks

import com.welrivio.core.data.local.bookmarks.Bookmark

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

interface BookmarkRepository {
  fun getBookmarks(tourId: String): Flowable<List<Bookmark>>
  fun getBookmark(tourId: String, pageName: String): Maybe<Bookmark>
  fun deleteBookmark(id: Long): Completable
  fun saveBookmark(bookmark: Bookmark): Completable
}
