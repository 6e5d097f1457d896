/*
 * Starts coroutines through the dispatcher of their context with a cancellable first resume. If
 * starting throws, the completion is failed with that exception, and the exception is then
 * rethrown to the caller.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

// Resumes the continuation with the failure, then rethrows it.
internal fun Continuation<*>.resumeWithException(exception: Throwable): Unit = resumeWithExceptionAndRethrow(exception)

private fun Continuation<*>.resumeWithExceptionAndRethrow(exception: Throwable) {
    resumeWith(Result.failure(exception))
    // Rethrowing after the failure resume means both the completion and the caller see the
    // exception.
    throw exception
}

fun Continuation<Unit>.startCoroutineCatching(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun <R, T> (suspend (R) -> T).runCoroutineWithHandler(
    receiver: R, 
    completion: Continuation<T>, 
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is built unintercepted and then wrapped by its dispatcher. When
        // onCancellation is given, it is passed along with the first Unit resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
            Result.success(Unit),
            onCancellation
        )
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
