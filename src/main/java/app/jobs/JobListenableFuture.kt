package app.jobs

import androidx.work.impl.utils.futures.d_2
import ed.g1_2
import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    private val job: g1_2,
    private val underlying: d_2<R> = d_2.t()
) : l4.a_2<R> by underlying {

    init {
        job.u { error ->
            if (error == null) {
                // A null error requires the future to be done already, else require throws.
                require(underlying.isDone)
                return@u
            }

            // Cancellation cancels the future; other failures fail it with their cause when
            // present.
            when (error) {
                is CancellationException -> underlying.cancel(true)
                else -> underlying.q(error.cause ?: error)
            }
        }
    }

    fun set(value: R) {
        underlying.p(value)
    }

}
