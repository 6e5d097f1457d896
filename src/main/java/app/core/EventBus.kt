package app.core

import fb.q_2

/**
 * Producers call post() and consumers read the same events through events().
 */
interface EventBus {
  fun post(event: Event)
  fun events(): q_2<Event>
}
