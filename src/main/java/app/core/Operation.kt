/*
 * Base for a parameterless operation whose run returns either an error or a result.
 */
package app.core

abstract class Operation<out TError, out TResult> {
  abstract fun run(): Either<TError, TResult>
}
