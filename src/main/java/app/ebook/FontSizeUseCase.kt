/*
 * Changes the ebook font size by storing it in AppSettings and rebuilding the content HTML, and
 * always returns Right.
 */
package app.ebook

import app.core.Either
import app.core.ThrowingParamOperation
import app.settings2.AppSettings
import javax.inject.Inject

class FontSizeUseCase @Inject constructor(
    private val userSettingsService: AppSettings,
    private val ebookStore: EbookContentInstaller
) :
    ThrowingParamOperation<FontSizeUseCase.Request, FontSizeUseCase.Param>() {

    // Failure type of this operation; it defines no cases.
    sealed class Request
    data class Param(val fontSize: Float)

    override fun run(param: Param): Either<Request, Unit> {
        userSettingsService.ebookFontSize = param.fontSize
        /**
         * Must follow the settings write, because extractContentHtml reads ebookFontSize; force
         * makes it overwrite the existing files.
         */
        ebookStore.extractContentHtml(true)
        return Either.Right(Unit)
    }
}
