package app.auth

/**
 * Body of POST users/password/restore: the e-mail address of the account to reset.
 */
data class RestorePasswordRequest(

  @com.google.gson.annotations.SerializedName("email")
  val email: String
)
