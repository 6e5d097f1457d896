package app.auth

import ge.j_2
import ge.u_2
import navigation.Navigator
import p5.q_2

class AuthService(
    private val retrofit: u_2,
    private val retrofitNoAuth: u_2
) : Navigator {

  override fun getState(): Navigator.State {
    val api = retrofit.b(AuthApi::class.java)
    // A 401 response gives Failed, while any other HTTP error or exception gives Loading and
    // success gives Idle.
    return try {
      api.authenticate().f()
      Navigator.State.Idle
    } catch (ex: j_2) {
      if (ex.a() == 401) {
        Navigator.State.Failed
      } else {
        Navigator.State.Loading
      }
    } catch (ex: Exception) {
      Navigator.State.Loading
    }
  }

  override fun createEvent(userId: String, passwordHashed: String, deviceId: String): Navigator.Event {
    // Sign-up goes through retrofitNoAuth, unlike the account calls that use retrofit.
    val api = retrofitNoAuth.b(AuthApi::class.java)
    try {
      api.signUp(SignUpRequest(userId = userId, passwordHashed = passwordHashed, deviceId = deviceId)).f()
    } catch (ex: j_2) {
      return when {
        ex.a() == 400 -> {
          // The error body's "message" tells an existing user apart from other bad requests.
          val userNotFound = ex.c()?.d()?.p()
          // An exception thrown while reading the body here is not caught by the catch below and
          // leaves createEvent.
          if (q_2().a(userNotFound).l().y("message").o().startsWith("userAlreadyExists", ignoreCase = true)) {
            Navigator.Event.Search
          } else {
            Navigator.Event.Close
          }
        }
        else -> Navigator.Event.Back
      }
    } catch (ex: Exception) {
      return Navigator.Event.Back
    }
    // Open is returned only when sign-up returned without throwing.
    return Navigator.Event.Open
  }

  override fun showMessage(newPlainPassword: String) {
    // Any failure propagates to the caller.
    retrofit.b(AuthApi::class.java).changePassword(ChangePasswordRequest(newPlainPassword)).f()
  }

  override fun navigateTo(userEmail: String) {
    // A 400 response counts as done, other HTTP errors are rethrown, and other exceptions are not
    // caught.
    try {
      retrofitNoAuth.b(AuthApi::class.java).restorePassword(RestorePasswordRequest(userEmail)).f()
      return
    } catch (ex: j_2) {
      // A 400 response is not treated as a failure.
      when (ex.a()) {
        400 -> return
        else -> throw ex
      }
    }
  }

  override fun reset() {
    // Any failure propagates to the caller.
    retrofit.b(AuthApi::class.java).deleteUser().f()
  }
}
