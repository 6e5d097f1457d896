/*
 * Posts app events and exposes them as a stream; bus returns events().
 */
package app.core

import io.reactivex.Observable

interface EventBus {
  fun post(event: AppEvent)
  fun events(): Observable<AppEvent>

  val bus: Observable<AppEvent>
    get() = events()
}
