/*
 * Connects RegistrationCodeFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's package-private fields, and routes clicks on the next button to
 * onNextClick. unbind reverses all of this and may run only once per binding.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class RegistrationCodeFragment_ViewBinding implements Unbinder {
    private RegistrationCodeFragment target;

    private View buttonNext;

    public RegistrationCodeFragment_ViewBinding(final RegistrationCodeFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type,
        // and the quoted text names the field in the error message.
        target.tvTextDescriptionHint = Utils.findRequiredViewAsType(source, R.id.code_text_description_hint, "field 'tvTextDescriptionHint'", TextView.class);
        target.tvTextDescription = Utils.findRequiredViewAsType(source, R.id.code_text_description, "field 'tvTextDescription'", TextView.class);
        target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_text_code, "field 'mEditCode'", EditText.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.button_next, "method 'onNextClick'");
        // The debouncing listener filters rapid repeated taps, so a double tap does not start two
        // confirmations.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        // Kept so unbind can detach the click listener.
        buttonNext = view;
    }

    @Override
    public void unbind() {
        RegistrationCodeFragment target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // touching released views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTextDescriptionHint = null;
        target.tvTextDescription = null;
        target.mEditCode = null;
        target.mSwipeRefresh = null;

        buttonNext.setOnClickListener(null);
        buttonNext = null;
    }
}
