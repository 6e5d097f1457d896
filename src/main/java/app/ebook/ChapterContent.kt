/*
 * Describes where chapter content lives: either a bare path, or a path paired with a Chapter in
 * one of two forms that differ here only by type.
 */
package app.ebook

import com.welrivio.core.data.remote.ebook.Chapter

sealed class ChapterContent(val path: String) {
    /**
     * The when must list every sealed subclass, so adding a subclass needs a new branch here.
     */
    val chapterOpsId: String?
        get() = when (this) {
            is ContentPath -> null
            is ChapterHtmlContent -> chapter.opsId
            is ChapterHtmlSource -> chapter.opsId
        }

    class ContentPath(contentPath: String) : ChapterContent(contentPath)
    class ChapterHtmlSource(val chapter: Chapter, contentHtmlPath: String) :
        ChapterContent(contentHtmlPath)

    class ChapterHtmlContent(val chapter: Chapter, contentHtmlPath: String) :
            ChapterContent(contentHtmlPath)

}
