/*
 * Implements Navigator by calling AuthApi and turning HTTP outcomes into Navigator states and
 * events. Calls that need the user's credentials go through the injected retrofit, while sign-up
 * and password restore use the "noAuth" client. Each method builds a fresh AuthApi proxy and
 * blocks on its Completable, so it must run on a thread that may block.
 */
package app.auth

import retrofit2.HttpException
import retrofit2.Retrofit
import javax.inject.Inject
import javax.inject.Named
import navigation.Navigator
import com.google.gson.JsonParser

class AuthService @Inject constructor(
    private val retrofit: Retrofit,
    @Named("noAuth") private val retrofitNoAuth: Retrofit
) : Navigator {

  /**
   * Success gives Idle and a 401 gives Failed. Any other HTTP status, or any other exception such
   * as a network failure, gives Loading.
   */
  override fun authenticate(): Navigator.State {
    val api = retrofit.create(AuthApi::class.java)
    return try {
      api.authenticate().blockingAwait()
      Navigator.State.Idle
    } catch (ex: HttpException) {
      if (ex.code() == 401) {
        Navigator.State.Failed
      } else {
        Navigator.State.Loading
      }
    } catch (ex: Exception) {
      Navigator.State.Loading
    }
  }

  /**
   * Success gives Open and a 400 gives Search or Close. Any other HTTP status or other exception
   * gives Back.
   */
  override fun signUp(userId: String, passwordHashed: String, deviceId: String): Navigator.Event {
    val api = retrofitNoAuth.create(AuthApi::class.java)
    try {
      api.signUp(SignUpRequest(userId = userId, passwordHashed = passwordHashed, deviceId = deviceId)).blockingAwait()
    } catch (ex: HttpException) {
      return when {
        ex.code() == 400 -> {
          // The error body's "message" tells an existing user apart from other bad requests.
          // A body that cannot be read or has no message counts as another bad request.
          val userExists = try {
            val errorBody = ex.response()?.errorBody()?.string()
            // For example, a body of {"message":"UserAlreadyExists: id"} matches, because the
            // prefix check ignores case.
            JsonParser().parse(errorBody).asJsonObject.get("message").asString.startsWith("userAlreadyExists", ignoreCase = true)
          } catch (e: Exception) {
            false
          }
          if (userExists) {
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
    return Navigator.Event.Open
  }

  /**
   * Nothing is caught here, so any HTTP or network error reaches the caller.
   */
  override fun changePassword(newPlainPassword: String) {
    retrofit.create(AuthApi::class.java).changePassword(ChangePasswordRequest(newPlainPassword)).blockingAwait()
  }

  override fun restorePassword(userEmail: String) {
    try {
      retrofitNoAuth.create(AuthApi::class.java).restorePassword(RestorePasswordRequest(userEmail)).blockingAwait()
      return
    } catch (ex: HttpException) {
      // A 400 response is not treated as a failure.
      when (ex.code()) {
        400 -> return
        else -> throw ex
      }
    }
  }

  /**
   * As with changePassword, any error propagates to the caller.
   */
  override fun deleteUser() {
    retrofit.create(AuthApi::class.java).deleteUser().blockingAwait()
  }
}
