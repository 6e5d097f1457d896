package app.core

/**
 * Base of every event that travels on the EventBus.
 */
abstract class AppEvent
