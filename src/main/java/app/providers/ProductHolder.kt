package app.providers

import app.core.Either
import app.core.ParamOperation
import app.ebook.model.SpecialChapterLinkSource
import com.welrivio.core.data.remote.ebook.SpecialChapterLink
import javax.inject.Inject

/**
 * The special chapter links (stories, tips, info) of a tour's chapter: the source keeps each kind
 * apart (stories under getLinksForBook, tips under getLinksForEdition, info under getLinksForChapter).
 */
class ProductHolder @Inject constructor(private val source: SpecialChapterLinkSource) :
    ParamOperation<ProductHolder.Failure, ProductHolder.Result, ProductHolder.ChapterLinksParams>() {

    data class ChapterLinksParams(val chapterOpsId: String)

    data class Result(val chapterLinks: List<SpecialChapterLink>)

    sealed class Failure

    override fun run(param: ChapterLinksParams): Either<Failure, Result> =
        Either.Right(Result(source.getLinksForBook(param.chapterOpsId) + source.getLinksForEdition(param.chapterOpsId) +
            source.getLinksForChapter(param.chapterOpsId)))
}
