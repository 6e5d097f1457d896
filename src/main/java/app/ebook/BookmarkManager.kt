/*
 * Exposes one product's bookmarks, either as raw rows or as favourites labelled with caption text,
 * and toggles the bookmark for a caption. Every repository call is scoped to the injected
 * product's appProductId. Favourites are built by joining each bookmark to the caption list from
 * CaptionSource: the last caption with a matching opsId gives the entry, and the nearest earlier
 * level-0 caption gives its parent title.
 */
package app.ebook

import app.bookmarks.BookmarkRepository
import app.poi.source.CaptionSource
import com.welrivio.core.application.ebook.EbookFavoriteDto
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.bookmarks.Bookmark
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

class BookmarkManager @Inject constructor(
    private val bookmarkRepository: BookmarkRepository,
    private val captionRepository: CaptionSource,
    private val product: UserProductDto
) {

    /**
     * Created once at construction and shared by every bookmarkFlow read, whereas favorites calls
     * getBookmarks again on each access.
     */
    private val favoritesFlow = bookmarkRepository.getBookmarks(product.appProductId)

    val favorites: Flowable<List<EbookFavoriteDto>>
        get() = bookmarkRepository.getBookmarks(product.appProductId).map { it.mapToFavorites() }

    val bookmarkFlow: Flowable<List<Bookmark>>
        get() = favoritesFlow

    // Toggles the bookmark of a caption: creates it when missing, deletes it otherwise.
    fun bookmarkForCaption(captionOpsId: String): Completable =
            bookmarkRepository.getBookmark(product.appProductId, captionOpsId)
                    .defaultIfEmpty(Bookmark.EMPTY)
                    .flatMapCompletable {
                        when {
                            // A missing bookmark is detected by equality with the Bookmark.EMPTY
                            // sentinel passed in above, so a stored bookmark equal to it would be
                            // saved again instead of deleted.
                            it == Bookmark.EMPTY -> bookmarkRepository.saveBookmark(Bookmark(
                                appProductId = product.appProductId,
                                creationDate = org.threeten.bp.ZonedDateTime.now(),
                                captionOpsId = captionOpsId
                            ))
                            else -> bookmarkRepository.deleteBookmark(it.id)
                        }
                    }

    private fun List<Bookmark>.mapToFavorites(): List<EbookFavoriteDto> {
        // Captions are read once per emitted list, and that list is searched for every bookmark in
        // it.
        val allCaptions = captionRepository.captions
        return map { bookmark -> bookmark to allCaptions.filter { caption -> bookmark.captionOpsId == caption.opsId } }
                .map { (bookmark, captions) ->
                    val chapter = captions.last()
                    // Picks the closest preceding level-0 caption; with level-0 captions at ids 1
                    // and 5 and a chapter id of 6, the parent is id 5, and with none the chapter
                    // text is reused as the parent title.
                    val parent = allCaptions.lastOrNull { it.id < chapter.id && it.level == 0 }
                    EbookFavoriteDto(
                        chapter.opsId,
                        chapter.text,
                        parent?.text ?: chapter.text,
                        bookmark.creationDate
                    )
                }
    }

}
