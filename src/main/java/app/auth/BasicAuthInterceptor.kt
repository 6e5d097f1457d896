/*
 * Adds HTTP Basic credentials from the current stored account to each outgoing request. It clears
 * the session when the server answers 401 or 403. With no current account, the request goes on
 * unchanged.
 */
package app.auth

import android.util.Base64
import app.account2.AccountRepository
import okhttp3.Response
import okhttp3.Interceptor
import javax.inject.Inject

class BasicAuthInterceptor @Inject constructor(private val userAccountRepo: AccountRepository) : Interceptor {

  private fun basicAuthHeader(username: String, password: String): String {
    val bytes = "$username:$password".toByteArray()
    val payload = Base64.encodeToString(bytes, Base64.DEFAULT)
    // Base64.DEFAULT inserts line breaks that would break the header value, so they are removed.
    return "Basic ${payload.replace("\n", "")}"
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    return userAccountRepo.getCurrentAccount()?.let {
      val auth = basicAuthHeader(it.username, it.password)
      val authenticatedRequest = originalRequest.newBuilder()
          .header("Authorization", auth)
          .method(originalRequest.method(), originalRequest.body())
          .build()
      val response = chain.proceed(authenticatedRequest)
      // Rejected credentials end the stored session.
      if (response.code() == 401 || response.code() == 403) {
        userAccountRepo.clearSession()
      }
      response
    } ?: chain.proceed(chain.request())
  }
}
