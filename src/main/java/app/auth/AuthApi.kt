/*
 * Declares the Retrofit endpoints for sign-up, password change and restore, credential check and
 * account deletion. Each call sends JSON headers and returns a Completable that reports only
 * success or an error.
 */
package app.auth

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthApi {

  @Headers("Content-Type: application/json")
  @POST("users")
  fun signUp(@Body request: SignUpRequest): Completable

  @Headers("Content-Type: application/json")
  @PUT("users/password")
  fun changePassword(@Body request: ChangePasswordRequest): Completable

  @Headers("Content-Type: application/json")
  @POST("users/password/restore")
  fun restorePassword(@Body request: RestorePasswordRequest): Completable

  /**
   * Takes no body; AuthService calls it through the authenticated Retrofit client and reads only
   * the status code.
   */
  @Headers("Content-Type: application/json")
  @GET("users/authenticate")
  fun authenticate(): Completable

  @Headers("Content-Type: application/json")
  @DELETE("users/delete")
  fun deleteUser(): Completable
}
