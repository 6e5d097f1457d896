package app.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher as q1_2

/**
 * Sealed, so every subclass, such as HandlerDispatcher, must live in this package and module.
 */
sealed class MainDispatcher : q1_2()
