/*
 * Exposes three static values, each created by v_2 with the label NULL, UNINITIALIZED or DONE.
 */
package app.concurrency

import kotlinx.coroutines.internal.v_2

@JvmField
val nullSentinel = v_2("NULL")

@JvmField
val uninitializedSentinel = v_2("UNINITIALIZED")

@JvmField
val doneSentinel = v_2("DONE")
