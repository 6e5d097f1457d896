package app.auth

import android.util.Base64
import app.account2.AccountRepository
import jd.d0_2
import jd.w_2

class BasicAuthInterceptor(private val userAccountRepo: AccountRepository) : w_2 {

  private fun basicAuthHeader(username: String, password: String): String {
    // Kotlin's toByteArray() encodes as UTF-8.
    val bytes = "$username:$password".toByteArray()
    val payload = Base64.encodeToString(bytes, Base64.DEFAULT)
    // Base64.DEFAULT inserts line breaks, which are removed to keep the header on one line. For
    // example, user "a" with password "b" gives "Basic YTpi".
    return "Basic ${payload.replace("\n", "")}"
  }

  override fun a(chain: w_2.a_2): d0_2 {
    val originalRequest = chain.v()
    // With no current account, the request goes out without an Authorization header.
    return userAccountRepo.getCurrentAccount()?.let {
      val auth = basicAuthHeader(it.username, it.password)
      val authenticatedRequest = originalRequest.i()
          .g("Authorization", auth)
          .i(originalRequest.h(), originalRequest.a())
          .a()
      val response = chain.a(authenticatedRequest)
      // Rejected credentials end the stored session.
      if (response.l() == 401 || response.l() == 403) {
        userAccountRepo.clearSession()
      }
      response
    } ?: chain.a(chain.v())
  }
}
