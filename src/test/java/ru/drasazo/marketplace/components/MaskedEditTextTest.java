/*
 * Builds a phone field from a mask attribute set and types digits one at a time at the cursor. It
 * checks that literals are filled in around the digits, that getUnmaskedText returns only the
 * typed digits, and that deleting a literal clears the digit before it.
 */
package ru.drasazo.marketplace.components;

import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.drasazo.marketplace.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MaskedEditTextTest {

    /**
     * Ten '*' slots for ten digits; every other character of the mask is a literal.
     */
    private static MaskedEditText phoneField() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mask, "+7(***)***-**-**")
                .addAttribute(R.attr.maskElement, "*")
                .build();
        return new MaskedEditText(RuntimeEnvironment.getApplication(), attrs);
    }

    /**
     * Each character is inserted at the current cursor, the way a key press would be, so the
     * cursor's move past literals is exercised.
     */
    private static void type(MaskedEditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
    }

    @Test
    public void typedDigitsFillTheMaskAndReadBackUnmasked() {
        MaskedEditText field = phoneField();
        // An untouched field shows nothing, not the mask.
        assertEquals("", field.getText().toString());

        type(field, "9161234567");

        assertEquals("+7(916)123-45-67", field.getText().toString());
        assertEquals("9161234567", field.getUnmaskedText());
    }

    @Test
    public void deletingSkipsTheLiteralAndClearsTheSlotBeforeIt() {
        MaskedEditText field = phoneField();
        type(field, "9161");

        // backspace over the ')' literal clears the digit before it
        field.getText().delete(6, 7);

        // Before the delete the text is "+7(916)1", with ')' at index 6. Removing range 6–7 blanks
        // the '6' at index 5 and leaves ')' in place, giving a space in that slot.
        assertEquals("+7(91 )1", field.getText().toString());
        assertEquals("911", field.getUnmaskedText());
    }
}
