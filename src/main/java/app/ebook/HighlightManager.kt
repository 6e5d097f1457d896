/*
 * Reads and writes text highlights for the injected product, per chapter opsId. getHighlights maps
 * stored Highlight rows to HighlightPayload values. saveHighlights inserts the added payloads as
 * new rows, then reloads the chapter's rows and deletes those whose uniqueId matches a removed
 * payload.
 */
package app.ebook

import app.highlight.HighlightRepository
import com.welrivio.core.application.ebook.HighlightPayload
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.highlight.Highlight
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

class HighlightManager @Inject constructor(
    private val product: UserProductDto,
    private val highlightRepo: HighlightRepository
) {

    fun getHighlights(chapterOpsId: String?): Flowable<List<HighlightPayload>> =
            highlightRepo.findHighlights(product.appProductId, chapterOpsId).map {
                it.toPayloads()
            }

    private fun List<Highlight>.toPayloads(): List<HighlightPayload> {
        // The fourth payload field is set to false for every loaded highlight.
        return map { HighlightPayload(it.uniqueId, it.start, it.end, false) }
    }

    fun saveHighlights(
        addedHighlights: List<HighlightPayload>,
        removedHighlights: List<HighlightPayload>,
        chapterOpsId: String?
    ): Completable {
        // Inserts happen before removals, all inside one Completable.fromAction block.
        return Completable.fromAction {
            addedHighlights.forEach { addedHighlight ->
                highlightRepo.insert(
                    Highlight(
                        appProductId = product.appProductId,
                        uniqueId = addedHighlight.uniqueId,
                        chapterOpsId = chapterOpsId,
                        start = addedHighlight.start,
                        end = addedHighlight.end,
                        creationDate = org.threeten.bp.ZonedDateTime.now()
                    )
                )
            }
            // Blocks for the first emission, and reloads after the inserts, so a highlight both
            // added and removed in one call is deleted as well.
            val highlights = highlightRepo.findHighlights(
                product.appProductId,
                chapterOpsId
            ).blockingFirst()
            // Removed payloads with no stored row are dropped, and only the first row found for
            // each uniqueId is deleted.
            removedHighlights.mapNotNull { removedHighlight ->
                highlights.find {
                    it.uniqueId == removedHighlight.uniqueId
                }
            }.forEach {
                highlightRepo.delete(it)
            }
        }
    }

}
