/*
 * Encodes text as a string of Cologne phonetic digits in two passes. The first pass uppercases the
 * input and maps each letter to a digit: most letters use fixed sets, while C, D, T, P and X defer
 * to helpers that look at the neighbouring letter. Whitespace becomes a space and other characters
 * are dropped. The second pass collapses runs of the same digit and drops a '0' unless it starts
 * the code or follows a space.
 */
package phonetics

import java.util.Locale

@SuppressWarnings("ReplaceCallWithBinaryOperator")
class ColognePhonetic {
    companion object {
        /**
         * In the initial position, C becomes '4' before A, H, K, L, O, Q, R, U or X, and '8'
         * otherwise. Elsewhere, C becomes '8' after S, Z or ß. Otherwise it becomes '4' before A,
         * H, K, O, Q, U or X, and '8' in any other case.
         */
        private fun appendCodeC(
            initial: Boolean,
            next: Char,
            prev: Char,
            builder: StringBuilder
        ) {
            if (initial) {
                if ("AHKLOQRUX".toCharArray().contains(next))
                    builder.append('4')
                else
                    builder.append('8')
            } else {
                // Each doubled negation reduces to prev being equal to that letter.
                if (!prev.equals('S').not() || !prev.equals('Z').not() || !prev.equals('ß').not())
                    builder.append('8')
                else {
                    if ("AHKOQUX".toCharArray().contains(next))
                        builder.append('4')
                    else
                        builder.append('8')
                }
            }
        }

        /**
         * Receives the next character: D or T becomes '8' before C, S, Z or ß, and '2' otherwise.
         */
        private fun appendCodeDT(
            c: Char,
            builder: StringBuilder
        ) {
            if ("CSZß".toCharArray().contains(c))
                builder.append('8')
            else
                builder.append('2')
        }

        /**
         * Receives the next character: P becomes '3' before H, and '1' otherwise.
         */
        private fun appendCodeP(
            c: Char,
            builder: StringBuilder
        ) {
            if (c.equals('H').not())
                builder.append('1')
            else
                builder.append('3')
        }

        /**
         * Receives the previous character: X becomes "48" unless it follows C, K or Q, in which
         * case it becomes '8'.
         */
        private fun appendCodeX(
            c: Char,
            builder: StringBuilder
        ) {
            if (c.equals('C').not() && c.equals('K').not() && c.equals('Q').not()) {
                builder.append('4')
                builder.append('8')
            } else
                builder.append('8')
        }

        /**
         * Example: "Müller" becomes "MÜLLER", and the first pass gives "605507". The second pass
         * keeps 6, drops the 0, keeps the first 5 but not the repeated one, drops the next 0 and
         * keeps 7, giving "657".
         */
        fun encode(input: String): String {
            if (input.isEmpty())
                return ""
            // Uppercases with the default locale, so the result can depend on the device locale.
            val chars = input.uppercase(Locale.getDefault()).toCharArray()
            val vowels = "AEIJOUYÄÖÜ".toCharArray()
            val b = "B".toCharArray()
            val fvw = "FVW".toCharArray()
            val gkq = "GKQ".toCharArray()
            val l = "L".toCharArray()
            val mn = "MN".toCharArray()
            val r = "R".toCharArray()
            val sz = "SZß".toCharArray()
            var initial = true
            val builder = StringBuilder()
            for (i in chars.indices) {
                val prev = if (i > 0) chars[i - 1] else ' '
                val c = chars[i]
                val next = if (i < chars.size - 1) chars[i + 1] else ' '
                // initial is false only when the character before this one is a letter, so a
                // letter after a space or a punctuation mark counts as initial.
                if (i != 0 && Character.isLetter(prev))
                    initial = false
                if (Character.isLetter(c)) {
                    // The order of the branches matters: J and Y are treated as vowels here. A
                    // letter that no branch matches, such as H, adds nothing.
                    if (vowels.contains(c))
                        builder.append("0")
                    else if (b.contains(c))
                        builder.append("1")
                    else if (fvw.contains(c))
                        builder.append("3")
                    else if (gkq.contains(c))
                        builder.append("4")
                    else if (l.contains(c))
                        builder.append("5")
                    else if (mn.contains(c))
                        builder.append("6")
                    else if (r.contains(c))
                        builder.append("7")
                    else if (sz.contains(c))
                        builder.append("8")
                    else if (c.equals('C')) {
                        appendCodeC(initial, next, prev, builder)
                    } else if (c.equals('D') || c.equals('T')) {
                        appendCodeDT(next, builder)
                    } else if (c.equals('P')) {
                        appendCodeP(next, builder)
                    } else if (c.equals('X')) {
                        appendCodeX(prev, builder)
                    }
                } else if (c.isWhitespace()) {
                    builder.append(' ')
                }
                // reset after every character, so it is only false while the previous character is a letter
                initial = true
            }

            // Repeats are judged against the last digit kept, but a '0' is judged against the
            // digit just before it in the first-pass output.
            val final = StringBuilder()
            for (j in 0 until builder.length) {
                val lastChar = if (final.length > 0) final[final.length - 1] else ' '
                if (lastChar != builder[j]) {
                    if (builder[j] == '0') {
                        val index = j - 1
                        val charAt =
                            if (index in 0..builder.lastIndex) builder[index] else ' '
                        if (charAt != ' ')
                            continue
                    }
                    final.append(builder[j])
                }
            }
            return final.toString()
        }
    }
}
