/*
 * EditText whose text follows a fixed mask: positions holding the mask element take user
 * characters, and every other mask character is fixed. MaskWatcher feeds each edit into a
 * MaskedString model, then rewrites the whole field from that model and moves the cursor through
 * the model's callback. Focus decides whether an empty field shows the fixed prefix.
 * getUnmaskedText returns only the characters the user entered, in order.
 */
package ru.drasazo.marketplace.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ru.drasazo.marketplace.R;

/**
 * класс для маскированного ввода данных чего-либо в EditText
 */
public class MaskedEditText extends AppCompatEditText {
    /**
     * Used when the maskElement attribute is absent or empty.
     */
    private static final char DEFAULT_MASK_ELEMENT = '#';

    private MaskedString maskedString;

    private MaskWatcher maskWatcher;

    public MaskedEditText(Context context) {
        super(context);
        init(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);

        // Only the first character of the slot text is used.
        String mask = ta.getString(R.styleable.MaskedEditText_mask);
        String maskElementText = ta.getString(R.styleable.MaskedEditText_maskElement);
        char maskElement = maskElementText != null && !maskElementText.isEmpty() ?
                maskElementText.charAt(0) :
                DEFAULT_MASK_ELEMENT;

        ta.recycle();

        // The framework neither saves nor restores this text. The empty text is set before setMask
        // attaches the watcher, so it never reaches a model.
        setSaveEnabled(false);
        setText("");

        setMask(mask, maskElement);
    }

    /**
     * Builds a fresh model, so text entered under a previous mask is dropped; a null mask gives a
     * model of length zero.
     */
    public void setMask(String mask, char element) {
        this.maskedString = new MaskedString(mask, element);
        this.maskedString.setOnTextChangedListener(cursorPosition -> {
            // не даём курсору выйти за пределы текста
            if (cursorPosition >= MaskedEditText.this.getText().length() + 1) {
                MaskedEditText.this.setSelection(getText().length());
            } else {
                MaskedEditText.this.setSelection(cursorPosition);
            }
        });

        // Only one watcher is active at a time, so edits never reach a replaced model.
        if (maskWatcher != null) {
            removeTextChangedListener(maskWatcher);
        }

        addTextChangedListener(maskWatcher = new MaskWatcher(this.maskedString));

        // Enables the mask while focused, then sets the unmasked text. The watcher re-inserts
        // those characters into the free slots from the start, and the rewrite shows them with the
        // fixed characters between. Losing focus with nothing entered leaves the field empty.
        this.setOnFocusChangeListener((v, hasFocus) -> {
            MaskedEditText.this.maskedString.setMaskEnabled(hasFocus);
            setText(MaskedEditText.this.maskedString.toUnmaskedString());
        });
    }

    public String getUnmaskedText() {
        return this.maskedString.toUnmaskedString();
    }

    /**
     * Updates the model in onTextChanged, where the edit's position and sizes are known, and
     * replaces the field's text in afterTextChanged.
     */
    private static class MaskWatcher implements TextWatcher {
        private MaskedString string;

        /**
         * Set while afterTextChanged writes the model's text back. That write fires this watcher
         * again, and the flag keeps the model from being fed its own output.
         */
        private boolean selfChange;

        MaskWatcher(MaskedString string) {
            this.string = string;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selfChange) { // предотвращаем повторные действия
                return;
            }

            this.string.replace(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (selfChange) { // предотвращаем повторные действия
                return;
            }

            this.selfChange = true;

            CharSequence sequence = this.string.toString();
            editable.replace(0, editable.length(), sequence, 0, sequence.length());

            // Runs after the replace so the cursor is placed within the new text.
            this.string.changeSelection();

            this.selfChange = false;
        }
    }

    /**
     * One mask position. ch holds the mask character until a user character is set, and changed
     * marks a user-entered value; fixed positions never get one.
     */
    private static class MaskedChar {
        private char ch;
        private boolean isHardcoded;
        private boolean changed;

        MaskedChar(char ch, boolean isHardcoded) {
            this.ch = ch;
            this.isHardcoded = isHardcoded;
        }

        void setChar(char ch) {
            this.ch = ch;
            this.changed = true;
        }

        /**
         * Puts the mask element back and clears changed, returning the slot to empty.
         */
        void removeChar(char newCh) {
            this.ch = newCh;
            this.changed = false;
        }
    }

    private static class MaskedString {
        private final char maskElement;
        private boolean maskEnabled;

        /**
         * Starts at the first free slot, or at -1 if the mask has none; every replace call
         * overwrites it.
         */
        private int cursorPosition = -1;
        private OnCursorChangedListener textChangedListener;

        private MaskedChar[] chars;

        MaskedString(String mask, char maskElement) {
            this.maskElement = maskElement;

            int length = mask != null ? mask.length() : 0;
            this.chars = new MaskedChar[length];

            for (int i = 0; i < length; i++) {
                char ch = mask.charAt(i);
                boolean isHardcoded = ch != this.maskElement;

                this.chars[i] = new MaskedChar(ch, isHardcoded);

                if (!isHardcoded && this.cursorPosition == -1) {
                    this.cursorPosition = i;
                }
            }
        }

        void replace(CharSequence seq, int start, int before, int count) {
            // count 0 with before above 0 is a pure deletion; any other edit writes the new
            // characters from start onwards.
            if (count == 0 && before > 0) {
                // удаление: идём с конца удаляемого участка и сбрасываем введённые знаки
                int lengthToDelete = before;
                int index = (start + lengthToDelete - 1);
                while (lengthToDelete > 0 && index >= 0) {
                    // A single-character delete skips fixed characters, so backspace over a fixed
                    // character clears the nearest entered one to its left. With mask "##-##" and
                    // text "12-3", deleting the '-' at start 2 clears the '2', and the text
                    // becomes "1 -3".
                    if (this.chars[index].isHardcoded) {
                        if (before > 1) { // при удалении нескольких знаков фиксированные знаки маски тоже засчитываются
                            lengthToDelete--;
                        }
                    } else {
                        this.chars[index].removeChar(this.maskElement);
                        lengthToDelete--;
                    }

                    index--;
                }

                this.cursorPosition = start;
                return;
            }

            int index = start;
            int seqIndex = 0;
            // Fixed positions are skipped without consuming input, and characters are read from
            // the new text at their own positions. With mask "##-##" and text "12", typing '3' at
            // start 2 passes the '-' and fills index 3, leaving the cursor at 4.
            while (index < this.chars.length && seqIndex < count) {
                MaskedChar ch = this.chars[index];
                if (!ch.isHardcoded) {
                    ch.setChar(seq.charAt(start + seqIndex));
                    seqIndex++;
                }
                index++;
            }

            this.cursorPosition = index;
        }

        void setOnTextChangedListener(OnCursorChangedListener listener) {
            this.textChangedListener = listener;
        }

        void changeSelection() {
            this.textChangedListener.onCursorChanged(this.cursorPosition);
        }

        boolean isMaskEnabled() {
            return this.maskEnabled;
        }

        void setMaskEnabled(boolean value) {
            this.maskEnabled = value;
        }

        /**
         * Entered characters in mask order, leaving out fixed characters and empty slots.
         */
        String toUnmaskedString() {
            StringBuilder builder = new StringBuilder();
            for (MaskedChar ch : this.chars) {
                if (ch.changed) {
                    builder.append(ch.ch);
                }
            }

            return builder.toString();
        }

        @Override
        public String toString() {
            // получаем индексы последнего изменённого и первого свободного (для ввода) знаков
            int lastChangedCharIndex = -1;
            int firstFreeCharIndex = -1;
            for (int i = 0; i < this.chars.length; i++) {
                if (this.chars[i].changed) {
                    lastChangedCharIndex = i;
                }
                if (firstFreeCharIndex == -1 && !this.chars[i].isHardcoded) {
                    firstFreeCharIndex = i;
                }
            }

            // With mask "+7 (###)" and element '#', mask on and nothing entered gives "+7 (", the
            // fixed prefix before the first free slot. After entering 1 and 2 it gives "+7 (12".
            // With the mask off and nothing entered, the field is empty.
            if (!this.maskEnabled && lastChangedCharIndex == -1) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            firstFreeCharIndex--;
            int indexToStop = Math.max(lastChangedCharIndex, firstFreeCharIndex);
            for (int i = 0; i <= indexToStop; i++) {
                MaskedChar ch = this.chars[i];
                // Empty slots inside the shown range become spaces; a slot whose entered value
                // equals the mask element keeps it, because changed is set.
                if (ch.ch == this.maskElement && !ch.changed) {
                    builder.append(' ');
                } else {
                    builder.append(ch.ch);
                }
            }

            return builder.toString();
        }

        public interface OnCursorChangedListener {
            void onCursorChanged(int pos);
        }
    }
}
