/*
 * Singleton event bus backed by a BehaviorSubject. Each posted event is logged and pushed to
 * observers, and new subscribers first receive the latest event.
 */
package app.core

import app.logging.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventBusImpl @Inject constructor() : EventBus {

  private val subject = BehaviorSubject.create<AppEvent>()

  override fun post(event: AppEvent) {
    Logger.log("EVENT", event.toString())
    subject.onNext(event)
  }

  override fun events(): Observable<AppEvent> = subject

}
