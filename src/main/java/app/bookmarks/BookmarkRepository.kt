package app.bookmarks

import com.welrivio.core.data.local.bookmarks.Bookmark

import io.reactivex.Completable as b_2
import io.reactivex.Flowable as h_2
import io.reactivex.Maybe as l_2

/**
 * Bookmarks are scoped by tour id.
 */
interface BookmarkRepository {
  fun getBookmarks(tourId: String): h_2<List<Bookmark>>
  /**
   * A single bookmark is keyed by tour id plus page name.
   */
  fun getBookmark(tourId: String, pageName: String): l_2<Bookmark>
  fun deleteBookmark(id: Long): b_2
  fun saveBookmark(bookmark: Bookmark): b_2
}
