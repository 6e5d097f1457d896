/*
 * Operation whose run may throw IOException and reports only an error or Unit.
 */
package app.core

import java.io.IOException

abstract class ThrowingOperation<out TError> {
  @Throws(IOException::class)
  abstract fun run(): Either<TError, Unit>
}
