package app.ebook

import app.content.StorageDirs
import app.core.Either
import app.core.ParamOperation
import app.ebook.model.ChapterSource
import java.io.File
import javax.inject.Inject

class EbookModeUseCase @Inject constructor(
    private val chapterRepository: ChapterSource,
    private val contentPathProvider: StorageDirs
) : ParamOperation<EbookModeUseCase.EbookFailure, EbookModeUseCase.EbookResult, EbookModeUseCase.EbookParam>() {

    sealed class EbookFailure

    data class EbookResult(val ebookMode: ChapterContent)

    data class EbookParam(val chapterOpsId: String?, val openGoodToKnow: Boolean?)

    companion object {
        private const val CHAPTER_ID_GOOD_TO_KNOW = 2L
    }

    override fun run(param: EbookParam): app.core.Either<EbookFailure, EbookResult> {
        // A null or false openGoodToKnow skips this lookup, and so does a true one whose chapter
        // is absent.
        if (param.openGoodToKnow == true) {
            val chapter = chapterRepository.chapters.firstOrNull { it.id == CHAPTER_ID_GOOD_TO_KNOW }
            if (chapter != null) {
                // This case builds a ChapterHtmlContent, while the ops id case builds a
                // ChapterHtmlSource from the same inputs.
                val ebookMode: ChapterContent.ChapterHtmlContent = ChapterContent.ChapterHtmlContent(
                    chapter,
                    "file:///" + File(contentPathProvider.cacheDir, chapter.chapterHtmlFilename)
                )
                return Either.Right(EbookResult(ebookMode))
            }
        }
        if (param.chapterOpsId != null) {
            val chapter = chapterRepository.chapters.firstOrNull { it.opsId == param.chapterOpsId }
            if (chapter != null) {
                val ebookMode: ChapterContent.ChapterHtmlSource = ChapterContent.ChapterHtmlSource(
                    chapter,
                    "file:///" + File(contentPathProvider.cacheDir, chapter.chapterHtmlFilename)
                )
                return Either.Right(EbookResult(ebookMode))
            }
        }
        // This is reached when chapterOpsId is null or matches no chapter and the good-to-know
        // case did not return.
        return Either.Right(EbookResult(ChapterContent.ContentPath("file:///" + contentPathProvider.contentHtmlFile)))
    }
}
