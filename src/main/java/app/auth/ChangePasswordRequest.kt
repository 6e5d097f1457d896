package app.auth

/**
 * The JSON key is fixed by the annotation, so renaming the property keeps the wire format.
 */
data class ChangePasswordRequest(

  @q5.c_2("newPlainPassword")
  val newPlainPassword: String
)
