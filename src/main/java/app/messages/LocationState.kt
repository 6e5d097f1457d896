/*
 * Holds the last known location for a user scope; each subscriber gets the latest message at once,
 * and both coordinates are null until setLocation is first called.
 */
package app.messages

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import javax.inject.Inject
import app.di.UserScope

@UserScope
class LocationState @Inject constructor() {
    class LocationMessage(val latitude: Double?, val longitude: Double?)

    private val messages = BehaviorSubject.createDefault(LocationMessage(null, null))

    fun getMessages(): Observable<LocationMessage> = messages

    fun setLocation(latitude: Double, longitude: Double) {
        messages.onNext(LocationMessage(latitude, longitude))
    }
}
