package app.concurrency

/**
 * One shared empty array, exposed as a static field without a getter.
 */
@JvmField
val emptyWaiters: Array<lc.d_2<Unit>> = emptyArray()
