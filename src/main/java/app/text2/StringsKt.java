/*
 * Gathers string and text helpers behind one class name. Each method makes a single call into
 * StringsJvm, StringsCommon, the StringsKt___StringsKt superclass, Appender, SubstringHelper,
 * DoubleParser or IntParser, passes its arguments in the same order and returns any result as is.
 * No method keeps state or checks input, so handling of null, empty and out-of-range values rests
 * with the callee. Overloads that share a name differ only in parameter types, chiefly char
 * against String delimiters.
 */
package app.text2;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import functions.Function1;
import util.StringCompanion;

// Static facade that forwards every call to the string helper classes.
public final class StringsKt extends StringsKt___StringsKt {
   /**
    * Plain three-argument form. The $default variant further down adds mask and marker but goes to
    * the same StringsJvm method name.
    */
   public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
      return StringsJvm.endsWith(text, suffix, ignoreCase);
   }

   /**
    * The mask and marker arguments of every $default method are forwarded untouched; this class
    * never reads them. This overload takes a String delimiter, and its twin at the end of the
    * class takes a char and reaches the same StringsCommon method name.
    */
   public static String replaceAfter$default(String text, String delimiter, String replacement, int mask, Object marker) {
      return StringsCommon.replaceAfter(text, delimiter, replacement, mask, marker);
   }

   /**
    * Takes a single startIndex. A later overload takes offsets into both strings plus a length,
    * and both go to StringsJvm.regionMatches.
    */
   public static boolean regionMatches$default(String text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.regionMatches(text, other, startIndex, ignoreCase, mask, marker);
   }

   public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.startsWith(text, prefix, ignoreCase, mask, marker);
   }

   public static String replaceBefore$default(String text, char delimiter, String replacement, int mask, Object marker) {
      return StringsCommon.replaceBefore(text, delimiter, replacement, mask, marker);
   }

   /**
    * Takes no mask, so the caller always supplies all three arguments.
    */
   public static boolean containsSequence(CharSequence text, CharSequence other, boolean ignoreCase) {
      return StringsCommon.containsSequence(text, other, ignoreCase);
   }

   public static String replaceBeforeLast$default(String text, char delimiter, String replacement, int mask, Object marker) {
      return StringsCommon.replaceBeforeLast(text, delimiter, replacement, mask, marker);
   }

   /**
    * The char and CharSequence overloads of contains$default share a name and both route to
    * StringsCommon.contains. Java picks one by the static type of the second argument, so a
    * Character object still lands here by unboxing.
    */
   public static boolean contains$default(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.contains(text, ch, ignoreCase, mask, marker);
   }

   public static String replaceAfterLast$default(String text, String delimiter, String replacement, int mask, Object marker) {
      return StringsCommon.replaceAfterLast(text, delimiter, replacement, mask, marker);
   }

   public static boolean contains$default(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.contains(text, other, ignoreCase, mask, marker);
   }

   /**
    * Returns a CharSequence, not a String, so callers that need a String must convert the result.
    */
   public static CharSequence trim(CharSequence $receiver) {
      return StringsCommon.trim($receiver);
   }

   /**
    * With a String argument, Java picks this overload, which goes to the superclass, over the
    * CharSequence one, which goes to StringsJvm. Casting the argument to CharSequence switches the
    * route.
    */
   public static String take(String text, int count) {
      // Qualified with the superclass name so the call does not resolve to this same method and
      // recurse.
      return StringsKt___StringsKt.take(text, count);
   }

   public static String takeLast(String text, int count) {
      return StringsKt___StringsKt.takeLast(text, count);
   }

   public static int trimmedLength(CharSequence $receiver) {
      return StringsCommon.trimmedLength($receiver);
   }

   /**
    * The four index lookups differ only in a char or String target and in search direction. Each
    * forwards startIndex and ignoreCase as given.
    */
   public static int indexOfChar$default(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.indexOfChar(text, ch, startIndex, ignoreCase, mask, marker);
   }

   public static int indexOfString$default(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.indexOfString(text, string, startIndex, ignoreCase, mask, marker);
   }

   public static int lastIndexOfChar$default(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.lastIndexOfChar(text, ch, startIndex, ignoreCase, mask, marker);
   }

   public static int lastIndexOfString$default(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return StringsCommon.lastIndexOfString(text, string, startIndex, ignoreCase, mask, marker);
   }

   /**
    * Declares IOException because Appendable.append may throw it; nothing here catches it.
    */
   public static void appendTo(Appendable $this$appendTo, Object value, Function1 transform) throws IOException {
      Appender.appendTo($this$appendTo, value, transform);
   }

   public static String padStart$default(String text, int length, char padChar, int mask, Object marker) {
      return StringsCommon.padStart(text, length, padChar, mask, marker);
   }

   /**
    * Routed to SubstringHelper rather than StringsCommon.
    */
   public static String substringBefore$default(String text, String delimiter, int mask, Object marker) {
      return SubstringHelper.substringBefore(text, delimiter, mask, marker);
   }

   public static String padEnd$default(String text, int length, char padChar, int mask, Object marker) {
      return StringsCommon.padEnd(text, length, padChar, mask, marker);
   }

   /**
    * The boxed return types leave room for a null result. Float parsing shares DoubleParser, and
    * long parsing shares IntParser below.
    */
   public static Double toDoubleOrNull(String $this$toDoubleOrNull) {
      return DoubleParser.toDoubleOrNull($this$toDoubleOrNull);
   }

   public static Float toFloatOrNull(String $this$toFloatOrNull) {
      return DoubleParser.toFloatOrNull($this$toFloatOrNull);
   }

   public static Integer toIntOrNull(String $this$toIntOrNull) {
      return IntParser.toIntOrNull($this$toIntOrNull);
   }

   public static Long toLongOrNull(String $this$toLongOrNull) {
      return IntParser.toLongOrNull($this$toLongOrNull);
   }

   public static String removePrefix(String $this$removePrefix, CharSequence prefix) {
      return StringsCommon.removePrefix($this$removePrefix, prefix);
   }

   public static String charsToString(char[] chars) {
      return StringsJvm.charsToString(chars);
   }

   public static String removeSuffix(String $this$removeSuffix, CharSequence suffix) {
      return StringsCommon.removeSuffix($this$removeSuffix, suffix);
   }

   /**
    * Offset and length pass straight through, so range checks rest with StringsJvm.
    */
   public static String charsToStringRange(char[] chars, int offset, int length) {
      return StringsJvm.charsToStringRange(chars, offset, length);
   }

   public static boolean equalsIgnoreCase(String str1, String str2, boolean ignoreCase) {
      return StringsJvm.equalsIgnoreCase(str1, str2, ignoreCase);
   }

   public static boolean endsWith$default(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.endsWith(text, suffix, ignoreCase, mask, marker);
   }

   public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase) {
      return StringsJvm.startsWith($this$startsWith, prefix, ignoreCase);
   }

   /**
    * Returns a raw Comparator, so callers get no compile-time element type.
    */
   public static Comparator caseInsensitiveOrder(StringCompanion $this$caseInsensitiveOrder) {
      return StringsJvm.caseInsensitiveOrder($this$caseInsensitiveOrder);
   }

   /**
    * Char delimiters go to split and String delimiters to splitByStrings; limit is forwarded as
    * given.
    */
   public static List split$default(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
      return StringsCommon.split(text, delimiters, ignoreCase, limit, mask, marker);
   }

   public static boolean isBlank(CharSequence $this$isBlank) {
      return StringsJvm.isBlank($this$isBlank);
   }

   public static List splitByStrings$default(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
      return StringsCommon.splitByStrings(text, delimiters, ignoreCase, limit, mask, marker);
   }

   public static boolean regionMatches$default(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.regionMatches(text, thisOffset, other, otherOffset, length, ignoreCase, mask, marker);
   }

   public static String take(CharSequence $receiver, int n) {
      return StringsJvm.take($receiver, n);
   }

   /**
    * A char replacement goes to replaceChar and a String replacement to replace. A call that mixes
    * a char and a String argument matches neither overload.
    */
   public static String replace$default(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.replaceChar(text, oldChar, newChar, ignoreCase, mask, marker);
   }

   public static String replace$default(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
      return StringsJvm.replace(text, oldValue, newValue, ignoreCase, mask, marker);
   }

   /**
    * Adds a startIndex to the three-argument startsWith; both go to StringsJvm.startsWith.
    */
   public static boolean startsWith(String $this$startsWith, String prefix, int startIndex, boolean ignoreCase) {
      return StringsJvm.startsWith($this$startsWith, prefix, startIndex, ignoreCase);
   }

   /**
    * Char-delimiter twin of the first replaceAfter$default.
    */
   public static String replaceAfter$default(String text, char delimiter, String replacement, int mask, Object marker) {
      return StringsCommon.replaceAfter(text, delimiter, replacement, mask, marker);
   }
}
