package app.account

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

/**
 * The e-mail pattern the account forms check, and the password hash the sign-up sends
 * (SHA-256 of the UTF-8 password as lowercase hex; the backend hashes basic-auth passwords alike).
 */
object EmailPatterns {

    val pattern: Pattern = Pattern.compile(
        "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    )

    @Throws(NoSuchAlgorithmException::class)
    fun hashPassword(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
