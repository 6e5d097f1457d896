package debug

import app.core.AppEvent

/**
 * Debug-mode events on the app event bus.
 */
sealed class DebugEvents : AppEvent() {
    /**
     * Debug mode was switched on, so the debug products of the catalogue are to be synced.
     */
    object DebugModeActivated : DebugEvents()
}
