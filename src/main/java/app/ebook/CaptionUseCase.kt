/*
 * Finds the ebook caption for the current product. It reads a caption ops id from the app
 * settings, keyed by the product's appProductId, and then takes the first caption in the caption
 * source with that opsId. It returns the caption in Right, or a CaptionError in Left.
 */
package app.ebook

import app.core.Either
import app.core.Operation
import app.poi.source.CaptionSource
import app.settings2.AppSettings
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Caption
import javax.inject.Inject

class CaptionUseCase @Inject constructor(
    private val userSettingsService: AppSettings,
    private val captionRepository: CaptionSource,
    private val userProductDto: UserProductDto
) : Operation<CaptionUseCase.CaptionError, CaptionUseCase.CaptionResult>() {

    sealed class CaptionError {
        object MissingProductId : CaptionError()
        object CaptionNotFound : CaptionError()
    }

    data class CaptionResult(val caption: Caption)

    override fun run(): Either<CaptionError, CaptionResult> {
        /**
         * If the settings hold no id, the lookup ends with MissingProductId before the caption
         * list is read.
         */
        val captionOpsId = userSettingsService.getEbookCaptionOpsId(userProductDto.appProductId)
            ?: return Either.Left(CaptionError.MissingProductId)
        val caption =
            captionRepository.captions.firstOrNull { it.opsId == captionOpsId } ?: return Either.Left(
                CaptionError.CaptionNotFound
            )
        return Either.Right(CaptionResult(caption))
    }
}
