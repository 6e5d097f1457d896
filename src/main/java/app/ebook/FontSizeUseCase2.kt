/*
 * Reads the ebook font size from the app settings and returns it in Right. run never produces a
 * Left, and the Input type has no subclasses.
 */
package app.ebook

import app.core.Either
import app.settings2.AppSettings
import javax.inject.Inject

class FontSizeUseCase2 @Inject constructor(private val userSettingsService: AppSettings) :
    app.core.Operation<FontSizeUseCase2.Input, FontSizeUseCase2.FontSizeResult>() {

    sealed class Input

    data class FontSizeResult(val fontSize: Float)

    override fun run(): Either<Input, FontSizeResult> {
        val result = FontSizeResult(userSettingsService.ebookFontSize)
        return Either.Right(result)
    }
}
