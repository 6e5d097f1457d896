/*
 * Declares a sealed base type for main-thread coroutine dispatchers.
 */
package app.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

sealed class MainDispatcher : MainCoroutineDispatcher()
