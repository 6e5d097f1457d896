/*
 * Declares the calls used to record analytics events and screen views.
 */
package analytics

interface EventLogger {
    fun logEvent(category: String, value: Long, action: String, label: String)
    fun trackScreen(screenName: String)
}
