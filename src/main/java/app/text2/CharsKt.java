/*
 * Forwards radix checks, whitespace tests and uppercasing of one char with a Locale to CharJvm,
 * returning its results unchanged; uppercaseChar yields a String.
 */
package app.text2;

import java.util.Locale;

public final class CharsKt extends CharsKt_CharJVMKt {
   public static int checkRadix(int radix) {
      return CharJvm.checkRadix(radix);
   }

   public static boolean isWhitespace(char ch) {
      return CharJvm.isWhitespace(ch);
   }

   public static String uppercaseChar(char ch, Locale locale) {
      return CharJvm.uppercaseChar(ch, locale);
   }
}
