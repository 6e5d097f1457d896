package app.useraccount

/**
 * One row of the UserAccount table; id is set after construction.
 */
data class UserAccountEntity(
    val username: String,
    val password: String,
) {
    var id: Long = 0
}
