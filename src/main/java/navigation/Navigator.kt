/*
 * Declares the account operations (authenticate, sign-up, deletion, password change and restore)
 * together with closed sets of singleton states and events. authenticate reports a State, and
 * signUp may answer with an Event or null.
 */
package navigation

interface Navigator {

    sealed class State {
        object Loading : State()
        object Idle : State()
        object Failed : State()
    }

    sealed class Event {
        object Open : Event()
        object Close : Event()
        object Back : Event()
        object Search : Event()
    }

    fun authenticate(): State
    fun signUp(userId: String, passwordHashed: String, deviceId: String): Event?
    fun deleteUser()
    fun changePassword(newPlainPassword: String)

    fun restorePassword(userEmail: String)
}
