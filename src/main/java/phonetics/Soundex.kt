/*
 * Produces a four-character Soundex code. The code is the first character uppercased, followed by
 * the digits of later consonants, skipping any digit equal to the last one coded, then padded with
 * '0' or cut to four characters.
 */
package phonetics

class Soundex {
    companion object {

        /**
         * Vowels, H, W, Y and any character that is not a letter give "-", which is never
         * appended.
         */
        private fun codeForChar(c: Char): String {
            var res = "-"
            when (c) {
                'B', 'F', 'P', 'V' ->
                    res = "1"

                'C', 'G', 'J', 'K', 'Q', 'S', 'X', 'Z' ->
                    res = "2"

                'D', 'T' ->
                    res = "3"

                'L' ->
                    res = "4"

                'M', 'N' ->
                    res = "5"

                'R' ->
                    res = "6"
            }
            return res
        }

        /**
         * Because "-" does not update lastCode, the same digit on both sides of a vowel is written
         * once. Example: "Robert" gives R, then 1 for B, 6 for the second R and 3 for T, making
         * "R163".
         */
        fun encode(s: String): String {
            if (s == "")
                return ""
            var lastCode: String
            val builder = StringBuilder()
            builder.append(s[0].uppercaseChar())
            lastCode = codeForChar(builder[0])
            for (i in 1 until s.length) {
                val currCode = codeForChar(s[i].uppercaseChar())
                if (currCode != "" && currCode != "-" && currCode != lastCode)
                    builder.append(currCode)
                if (currCode != "-")
                    lastCode = currCode
            }
            // Short codes are padded and long ones cut, so "Lee" becomes "L000".
            return builder.toString().padEnd(4, '0').take(4)
        }

    }
}
