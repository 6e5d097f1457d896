package app.database

/**
 *
 * Converter for manual SQLite operations to convert between Java
 * {@link java.lang.Boolean} and {@code int}
 *
 */
internal object BooleanConverter {

    /**
     * null is written as 0, the same as false.
     */
    fun toInt(b: Boolean?) = if (b ?: false) 1 else 0
}
