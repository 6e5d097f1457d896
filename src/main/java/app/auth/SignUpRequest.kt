/*
 * JSON body sent by AuthService.signUp; Gson serializes each field under the same name as its
 * property.
 */
package app.auth

data class SignUpRequest(

  @com.google.gson.annotations.SerializedName("userId")
  val userId: String,

  @com.google.gson.annotations.SerializedName("passwordHashed")
  val passwordHashed: String,

  @com.google.gson.annotations.SerializedName("deviceId")
  val deviceId: String
)
