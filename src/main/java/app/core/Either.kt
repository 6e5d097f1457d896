/*
 * Holds either a Left error or a Right result; RxBridge turns each side into a different Rx
 * signal.
 */
package app.core

sealed class Either<out L, out R> {

  data class Left<out L>(val l: L) : Either<L, Nothing>() {
    companion object factory {
      fun <L> left(o: L): Either<L, Nothing> = Left(o)
    }
  }

  data class Right<out R>(val r: R) : Either<Nothing, R>() {
    companion object factory {
      fun <R> right(o: R): Either<Nothing, R> = Right(o)
    }
  }
}
