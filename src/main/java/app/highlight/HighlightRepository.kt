/*
 * Declares highlight storage: WritableFileStore operations keyed by Long, plus a Flowable lookup
 * by book and optional user.
 */
package app.highlight

import app.store.WritableFileStore
import com.welrivio.core.data.local.highlight.Highlight
import io.reactivex.Flowable

interface HighlightRepository : WritableFileStore<Highlight, Long> {
    fun findHighlights(bookId: String, userId: String?): Flowable<List<Highlight>>
}
