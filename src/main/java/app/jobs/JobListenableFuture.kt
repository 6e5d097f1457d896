/*
 * Ties a coroutine Job to a Guava ListenableFuture: callers complete it through set, while the
 * Job's completion cancels or fails it.
 */
package app.jobs

import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : com.google.common.util.concurrent.ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { error ->
            if (error == null) {
                // A normal Job completion requires set to have run first; otherwise require throws
                // inside the completion handler.
                require(underlying.isDone)
                return@invokeOnCompletion
            }

            when (error) {
                is CancellationException -> underlying.cancel(true)
                else -> underlying.setException(error.cause ?: error)
            }
        }
    }

    fun set(value: R) {
        underlying.set(value)
    }

}
