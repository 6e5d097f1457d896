/*
 * Closed set of four singleton screen states, each an AppEvent.
 */
package app.products

import app.core.AppEvent

sealed class ScreenState : AppEvent() {
    object Idle : ScreenState()
    object Loading : ScreenState()
    object Content : ScreenState()
    object Failure : ScreenState()
}
