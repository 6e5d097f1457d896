/*
 * Parameterized form of ThrowingOperation; run may also throw NoSuchAlgorithmException and yields
 * either an error or Unit.
 */
package app.core

import java.io.IOException
import java.security.NoSuchAlgorithmException

abstract class ThrowingParamOperation<out TError, in TParam : Any> {
  @Throws(IOException::class, NoSuchAlgorithmException::class)
  abstract fun run(param: TParam): Either<TError, Unit>
}
