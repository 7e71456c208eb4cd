package com.yandex.money.api.util;

/**
 * String-related convenience methods.
 */
public final class Strings {

    /**
     * @return whether the string is {@code null} or empty.
     */
    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    /**
     * @return strings of specified array concatenated by specified splitter.
     */
    public static String concatenate(final String[] array, final String splitter) {
        Common.checkNotNull(splitter, "splitter");
        Common.checkNotNull(array, "array");
        // An empty array yields "" and never touches array[0].
        if (array.length == 0) {
            return "";
        }
        // The first element is not preceded by the splitter. For example, {"a","b","c"} with "-"
        // gives "a-b-c".
        final StringBuilder sb = new StringBuilder(array[0]);
        for (int i = 1; i < array.length; i++) {
            sb.append(splitter).append(array[i]);
        }
        return sb.toString();
    }

    /**
     * Splits the string into parts of specified length. Every part has length equals to
     * specified value starting from the begin of original string (except the last one).
     * @param str     the original string
     * @param n       part length
     * @return a string array containing parts of the original string
     */
    public static String[] split(final String str, final int n) {
        // n is checked before str, so n <= 0 throws IllegalArgumentException even when str is
        // null.
        if (n <= 0) {
            throw new IllegalArgumentException("n should be greater than 0");
        }
        Common.checkNotNull(str, "str");

        final int length = str.length();
        // Rounds up. For example, length 10 with n 3 gives 4 parts, and an empty string gives an
        // empty array.
        final int numberOfParts = length / n + (length % n == 0 ? 0 : 1);
        final String[] parts = new String[numberOfParts];
        for (int i = 0; i < parts.length; i++) {
            final int begin = i * n;
            // Clamps the last part to the string's end, so 10 and 3 give "abc","def","ghi","j".
            final int end = (i + 1) * n < length ? (i + 1) * n : length;
            parts[i] = str.substring(begin, end);
        }
        return parts;
    }
}
