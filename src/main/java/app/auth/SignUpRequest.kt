package app.auth

/**
 * The JSON keys come from the annotations, not from the property names.
 */
data class SignUpRequest(

  @q5.c_2("userId")
  val userId: String,

  @q5.c_2("passwordHashed")
  val passwordHashed: String,

  @q5.c_2("deviceId")
  val deviceId: String
)
