/*
 * Settings events sent on the app event bus; DebugModeChanged carries the debug flag just read by
 * AppSettings.
 */
package app.settings2

import app.core.AppEvent

sealed class SettingsEvent : AppEvent() {

	class DebugModeChanged(val isEnabled: Boolean) : SettingsEvent()
}
