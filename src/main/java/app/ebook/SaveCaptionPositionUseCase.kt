/*
 * Stores the opsId of a given caption in the app settings, under the current product's id, and
 * always reports success.
 */
package app.ebook

import app.core.Either
import app.core.ThrowingParamOperation
import app.settings2.AppSettings
import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.remote.pois.Caption
import javax.inject.Inject

class SaveCaptionPositionUseCase @Inject constructor(
    private val userSettingsService: AppSettings,
    private val userProductDto: UserProductDto,
) : ThrowingParamOperation<SaveCaptionPositionUseCase.Error, SaveCaptionPositionUseCase.Param>() {

    sealed class Error

    data class Param(
        val caption: Caption,
    )

    override fun run(
        param: Param,
    ): Either<Error, Unit> {
        /**
         * The product id scopes the setting, so each product keeps its own saved caption.
         */
        this.userSettingsService.setEbookCaptionOpsId(this.userProductDto.appProductId, param.caption.opsId)
        return Either.Right(Unit)
    }
}
