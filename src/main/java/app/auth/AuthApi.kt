package app.auth

import je.k_2
import je.o_2
import je.p_2

/**
 * Every endpoint declares a JSON Content-Type header, including those that send no body.
 */
interface AuthApi {

  @k_2("Content-Type: application/json")
  @o_2("users")
  fun signUp(@je.a_2 request: SignUpRequest): fb.b_2

  @k_2("Content-Type: application/json")
  @p_2("users/password")
  fun changePassword(@je.a_2 request: ChangePasswordRequest): fb.b_2

  @k_2("Content-Type: application/json")
  @o_2("users/password/restore")
  fun restorePassword(@je.a_2 request: RestorePasswordRequest): fb.b_2

  @k_2("Content-Type: application/json")
  @je.f_2("users/authenticate")
  fun authenticate(): fb.b_2

  @k_2("Content-Type: application/json")
  @je.b_2("users/delete")
  fun deleteUser(): fb.b_2
}
