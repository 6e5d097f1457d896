package app.core

import app.logging.Logger
import fb.q_2

class EventBusImpl : EventBus {

  private val subject = ec.a_2.J<Event>()

  /**
   * Every event is logged under the EVENT tag before it is passed on.
   */
  override fun post(event: Event) {
    Logger.log("EVENT", event.toString())
    subject.e(event)
  }

  override fun events(): q_2<Event> = subject

}
