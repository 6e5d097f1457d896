package app.auth

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers as k_2
import retrofit2.http.POST as o_2
import retrofit2.http.PUT as p_2

/**
 * Every endpoint declares a JSON Content-Type header, including those that send no body.
 */
interface AuthApi {

  @k_2("Content-Type: application/json")
  @o_2("users")
  fun signUp(@Body request: SignUpRequest): Completable

  @k_2("Content-Type: application/json")
  @p_2("users/password")
  fun changePassword(@Body request: ChangePasswordRequest): Completable

  @k_2("Content-Type: application/json")
  @o_2("users/password/restore")
  fun restorePassword(@Body request: RestorePasswordRequest): Completable

  @k_2("Content-Type: application/json")
  @GET("users/authenticate")
  fun authenticate(): Completable

  @k_2("Content-Type: application/json")
  @DELETE("users/delete")
  fun deleteUser(): Completable
}
