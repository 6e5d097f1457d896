/*
 * Wraps the chapter source in an operation that takes no input and always succeeds, handing back
 * every chapter the source reports inside a result object.
 */
package app.poi.selection

import app.core.Either
import app.core.Operation
import app.poi.source.ChapterSource
import com.welrivio.core.data.remote.pois.PoiChapter
import javax.inject.Inject

class ChapterListUseCase @Inject constructor(private val poiChapterRepository: ChapterSource): Operation<ChapterListUseCase.Param, ChapterListUseCase.ChapterListResult>() {

    override fun run(): Either<Param, ChapterListResult> {
        // No Left branch exists here, so an empty chapter list is still returned as a success.
        return Either.Right(ChapterListResult(poiChapterRepository.getAllChapters()))
    }

    sealed class Param

    data class ChapterListResult(val poiChapters: List<PoiChapter>) {
        override fun toString() = "Result(poiChapters=$poiChapters)"
    }
}
