package app.ebook.model

import com.welrivio.core.data.remote.ebook.SpecialChapterLink

/** Source of special chapter links. */
interface SpecialChapterLinkSource {
    /**
     * Each lookup takes the same id and returns a non-null list.
     */
    fun getLinks(id: String): List<SpecialChapterLink>

    fun getIncomingLinks(id: String): List<SpecialChapterLink>

    fun getOutgoingLinks(id: String): List<SpecialChapterLink>
}
