package cd

/**
 * Character counts that are negative fail at require; counts past the end are clamped rather than
 * throwing.
 */
internal open class y_2 : x_2() {
    companion object {
        /** Returns the first [i] characters of [s], or the whole string if it is shorter. */
        @JvmStatic
        fun I0(s: String, i: Int): String {
            require(i >= 0) { "Requested character count $i is less than zero." }
            return s.substring(0, i.coerceAtMost(s.length))
        }

        /** Returns the last [i] characters of [s], or the whole string if it is shorter. */
        @JvmStatic
        fun J0(s: String, i: Int): String {
            require(i >= 0) { "Requested character count $i is less than zero." }
            val length = s.length
            // Example: "abcdef" with i 2 starts at index 4, giving "ef"; i 10 clamps to 6,
            // returning everything.
            return s.substring(length - i.coerceAtMost(length))
        }
    }
}
