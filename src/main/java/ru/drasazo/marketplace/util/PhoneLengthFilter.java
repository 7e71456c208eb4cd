package ru.drasazo.marketplace.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses input that would give a phone number of more than 11 digits. Formatting characters are
 * not counted.
 */
public class PhoneLengthFilter implements InputFilter {
    private static final int MAX_DIGITS = 11;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        return result.replaceAll("\\D", "").length() > MAX_DIGITS ? "" : null;
    }
}
