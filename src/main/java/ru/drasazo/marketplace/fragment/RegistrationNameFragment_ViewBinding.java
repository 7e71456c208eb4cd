/*
 * Binds RegistrationNameFragment's name field, swipe spinner and next button from its inflated
 * layout. unbind clears those fields and detaches the click listener, and it may be called once
 * only.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class RegistrationNameFragment_ViewBinding implements Unbinder {
    private RegistrationNameFragment target;

    private View buttonNext;

    public RegistrationNameFragment_ViewBinding(final RegistrationNameFragment target, View source) {
        this.target = target;

        // Throws if a required id is absent or refers to a view of another type; the quoted text
        // names the field in the message.
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_text_name, "field 'mEditName'", EditText.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClick'");
        // Clicks on the next button reach onNextClick through a debouncing listener that filters
        // rapid repeats, so one double tap saves the name once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        buttonNext = view;
    }

    @Override
    public void unbind() {
        RegistrationNameFragment target = this.target;
        // Nulling target before the fields are cleared makes a second unbind throw
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEditName = null;
        target.mSwipeRefresh = null;

        buttonNext.setOnClickListener(null);
        buttonNext = null;
    }
}
