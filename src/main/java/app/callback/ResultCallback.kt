/*
 * Callback contract that reports success or failure and exposes a cancellation flag that callers
 * can check.
 */
package app.callback

interface ResultCallback {

	fun onSuccess()

	fun onFailure()

	val isCancelled: Boolean
}
