/*
 * Turns a text field's edits into an RxJava stream by adding a TextWatcher that pushes the full
 * text into a PublishSubject after each change.
 */
package ru.drasazo.marketplace.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ObservableHelper {

    /**
     * Emits the text of the field after each change.
     */
    public static Observable<String> text(EditText editText) {
        // A PublishSubject does not replay, so a subscriber sees only edits made after it
        // subscribes, not the current text.
        PublishSubject<String> text = PublishSubject.create();
        // Each call adds another watcher to the same field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emits on the thread that changed the field.
                text.onNext(s.toString());
            }
        });
        return text;
    }
}
