/*
 * Holds the main-thread dispatcher, built once over a main-looper Handler, plus a helper that
 * makes Handlers posting asynchronous messages where the platform allows; mainDispatcher is null
 * if building it throws.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainDispatcherHolder {
  @Volatile private var choreographer: Choreographer? = null

  @JvmField
  val mainDispatcher: MainDispatcher? =
    kotlin.runCatching {
      HandlerDispatcher(
        mainHandler = createHandler(Looper.getMainLooper(), true),
      )
    }.getOrNull()

  @JvmStatic
  fun createHandler(looper: Looper, async: Boolean): Handler {
    // Async is only attempted from API 16; otherwise a plain Handler is returned.
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From API 28 the static Handler.createAsync factory is called through reflection.
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
          .invoke(null /* static method */, looper) as Handler
      } else {
        try {
          // Before API 28 the (Looper, Callback, Boolean) constructor is tried; if it is absent,
          // the handler posts ordinary messages.
          Handler::class.java
            .getDeclaredConstructor(
              Looper::class.java,
              Handler.Callback::class.java,
              Boolean::class.javaPrimitiveType,
            ).newInstance(looper, null /* callback */, true)
        } catch (ignored: NoSuchMethodException) {
          Handler(looper) // fallback, quasi sync
        }
      }
    }
    return Handler(looper)
  }
}
