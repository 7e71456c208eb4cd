/*
 * Binds RegistrationPhoneFragment's masked phone field, swipe spinner and next button from its
 * inflated layout. The constructor wires the next button's clicks to onNextClick. unbind clears
 * the fields and the listener, and it may be called once only.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.MaskedEditText;

public class RegistrationPhoneFragment_ViewBinding implements Unbinder {
    private RegistrationPhoneFragment target;

    private View buttonNext;

    public RegistrationPhoneFragment_ViewBinding(final RegistrationPhoneFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a MaskedEditText, naming the field in the
        // message; the fragment depends on this type for setMask and getUnmaskedText.
        target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_text_phone, "field 'mEditPhone'", MaskedEditText.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClick'");
        // The debouncing listener filters rapid repeated taps, so one double tap sends one
        // registration request.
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
        RegistrationPhoneFragment target = this.target;
        // Nulling target first makes a second unbind throw IllegalStateException rather than touch
        // released views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEditPhone = null;
        target.mSwipeRefresh = null;

        buttonNext.setOnClickListener(null);
        buttonNext = null;
    }
}
