package app.messages

import io.reactivex.subjects.BehaviorSubject as a_2
import io.reactivex.Observable as q_2
import app.di.UserScope
import javax.inject.Inject

@UserScope
class LocationState @Inject constructor() {
    class LocationMessage(val latitude: Double?, val longitude: Double?)

    /**
     * Both coordinates stay null until setLocation supplies a pair. Neither is ever set alone.
     */
    private val messages = a_2.createDefault(LocationMessage(null, null))

    fun getMessages(): q_2<LocationMessage> = messages

    fun setLocation(latitude: Double, longitude: Double) {
        messages.onNext(LocationMessage(latitude, longitude))
    }
}
