package app.core

import io.reactivex.Observable as q_2

/**
 * Producers call post() and consumers read the same events through events().
 */
interface EventBus {
  fun post(event: AppEvent)
  fun events(): q_2<AppEvent>

  val bus: q_2<AppEvent>
    get() = events()
}
