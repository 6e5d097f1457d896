package app.messages

import ec.a_2
import fb.q_2

class LocationState {
    class LocationMessage(val latitude: Double?, val longitude: Double?)

    /**
     * Both coordinates stay null until setLocation supplies a pair. Neither is ever set alone.
     */
    private val messages = a_2.K(LocationMessage(null, null))

    fun getMessages(): q_2<LocationMessage> = messages

    fun setLocation(latitude: Double, longitude: Double) {
        messages.e(LocationMessage(latitude, longitude))
    }
}
