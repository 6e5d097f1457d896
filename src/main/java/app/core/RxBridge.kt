package app.core

import io.reactivex.Maybe as l_2
import io.reactivex.MaybeEmitter as m_2
import io.reactivex.Single as w_2
import io.reactivex.SingleEmitter as x_2

fun <TError : Any, TParam : Any> ThrowingParamOperation<TError, TParam>.asMaybe(param: TParam) =
    l_2.create<TError> { emitMaybeWithParam(param, it) }

fun <TError : Any> ThrowingOperation<TError>.asMaybe() =
    l_2.create<TError> { emitMaybe(it) }

// A Right result completes empty, a Left result emits its error value.
private fun <TError : Any> ThrowingOperation<TError>.emitMaybe(emitter: m_2<TError>) {
  // The catch takes Exception, not Throwable, so Errors such as OutOfMemoryError propagate
  // uncaught.
  try {
    when (val result = this.run()) {
      is Either.Right -> emitter.onComplete()
      is Either.Left -> emitter.onSuccess(result.l)
    }
  } catch (ex: Exception) {
    // The catch covers both a throw from run() and a throw while emitting the result.
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}

/**
 * This maps results the same way as emitMaybe, passing param through to run().
 */
private fun <TError : Any, TParam : Any> ThrowingParamOperation<TError, TParam>.emitMaybeWithParam(
    param: TParam,
    emitter: m_2<TError>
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

fun <TError, TResult, TParam : Any> ParamOperation<TError, TResult, TParam>.asSingle(param: TParam) =
    w_2.create<Either<TError, TResult>> { emitSingleWithParam(param, it) }

fun <TError, TResult> Operation<TError, TResult>.asSingle() =
    w_2.create<Either<TError, TResult>> { emitSingle(it) }

private fun <TError, TResult> Operation<TError, TResult>.emitSingle(emitter: x_2<Either<TError, TResult>>) {
  try {
    // Left and Right are both emitted as the value, and only a thrown exception reaches the catch.
    emitter.onSuccess(this.run())
  } catch (ex: Exception) {
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}

private fun <TError, TResult, TParam : Any> ParamOperation<TError, TResult, TParam>.emitSingleWithParam(
    param: TParam,
    emitter: x_2<Either<TError, TResult>>
) {
  try {
    // As in emitSingle, a Left result is still emitted as the value and is never sent down the
    // catch path.
    emitter.onSuccess(this.run(param))
  } catch (ex: Exception) {
    if (!emitter.isDisposed()) {
      emitter.onError(ex)
    }
  }
}
