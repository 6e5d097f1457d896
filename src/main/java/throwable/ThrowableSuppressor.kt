/*
 * Attaches one throwable to another as suppressed through Throwable.addSuppressed found by
 * reflection, and creates FallbackSinkImpl instances. Both methods are open so subclasses can
 * replace them.
 */
package throwable

import java.lang.reflect.Method
import throwable.sinks.FallbackSink
import throwable.sinks.FallbackSinkImpl

open class ThrowableSuppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the lookup found no method; cause receives exception as its suppressed
        // throwable.
        ThrowableMethodCache.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newFallbackSink(): FallbackSink {
        val sink = FallbackSinkImpl()
        return sink
    }

    // Looked up by reflection; either method may be missing on the running platform.
    private object ThrowableMethodCache {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            // Checking for a single Throwable parameter selects only the one-argument form.
            addSuppressedMethod = methods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                        method.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull { method ->
                method.name == "getSuppressed"
            }
        }
    }
}
