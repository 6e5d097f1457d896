/*
 * Holds one shared, zero-length array of Unit continuations, exposed as a static field.
 */
package app.concurrency

@JvmField
val emptyWaiters: Array<kotlin.coroutines.Continuation<Unit>> = emptyArray()
