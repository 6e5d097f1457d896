/*
 * JSON body of the password change call; Gson writes the field as newPlainPassword.
 */
package app.auth

data class ChangePasswordRequest(

  @com.google.gson.annotations.SerializedName("newPlainPassword")
  val newPlainPassword: String
)
