package ru.drasazo.marketplace.util;

public class Utils {

    /**
     * Null, and text of length 0, count as empty.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
