/*
 * Looks up special chapter links by an ops id at three scopes (chapter, book and edition), and
 * each lookup accepts a null id.
 */
package app.ebook.model

import com.welrivio.core.data.remote.ebook.SpecialChapterLink

/** Source of special chapter links. */
interface SpecialChapterLinkSource {
    fun getLinksForChapter(opsId: String?): List<SpecialChapterLink>

    fun getLinksForBook(opsId: String?): List<SpecialChapterLink>

    fun getLinksForEdition(opsId: String?): List<SpecialChapterLink>
}
