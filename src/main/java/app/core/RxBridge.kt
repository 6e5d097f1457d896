/*
 * Wraps the operation types into Rx sources that call run when subscribed. Throwing operations
 * become a Maybe whose only possible value is an error. Plain operations become a Single that
 * carries the full Either. In every wrapper, an exception thrown by run is passed on as onError
 * unless the subscriber has already disposed.
 */
package app.core

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * run executes again on each subscription, on whatever scheduler the subscriber picks, so the
 * Maybe is cold.
 */
fun <TError : Any, TParam : Any> ThrowingParamOperation<TError, TParam>.asMaybe(param: TParam) =
    Maybe.create<TError> { emitMaybeWithParam(param, it) }

fun <TError : Any> ThrowingOperation<TError>.asMaybe() =
    Maybe.create<TError> { emitMaybe(it) }

// A Right result completes empty, a Left result emits its error value.
private fun <TError : Any> ThrowingOperation<TError>.emitMaybe(emitter: MaybeEmitter<TError>) {
  try {
    when (val result = this.run()) {
      is Either.Right -> emitter.onComplete()
      is Either.Left -> emitter.onSuccess(result.l)
    }
  } catch (ex: Exception) {
    // Skipping onError after disposal keeps the exception from reaching RxJava's global error
    // handler as undeliverable.
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}

private fun <TError : Any, TParam : Any> ThrowingParamOperation<TError, TParam>.emitMaybeWithParam(
    param: TParam,
    emitter: MaybeEmitter<TError>
) {
  try {
    when (val result = this.run(param)) {
      is Either.Right -> emitter.onComplete()
      is Either.Left -> emitter.onSuccess(result.l)
    }
  } catch (ex: Exception) {
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}

/**
 * The Single emits the Either as it is, so a Left arrives through onSuccess, not onError.
 */
fun <TError, TResult, TParam : Any> ParamOperation<TError, TResult, TParam>.asSingle(param: TParam) =
    Single.create<Either<TError, TResult>> { emitSingleWithParam(param, it) }

fun <TError, TResult> Operation<TError, TResult>.asSingle() =
    Single.create<Either<TError, TResult>> { emitSingle(it) }

private fun <TError, TResult> Operation<TError, TResult>.emitSingle(emitter: SingleEmitter<Either<TError, TResult>>) {
  try {
    emitter.onSuccess(this.run())
  } catch (ex: Exception) {
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}

private fun <TError, TResult, TParam : Any> ParamOperation<TError, TResult, TParam>.emitSingleWithParam(
    param: TParam,
    emitter: SingleEmitter<Either<TError, TResult>>
) {
  try {
    emitter.onSuccess(this.run(param))
  } catch (ex: Exception) {
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}
