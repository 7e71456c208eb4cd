/*
 * Hosts the registration flow as fragments in frame_layout. It starts from a
 * RegistrationPreviewFragment, and when registration ends it switches to a PaymentFragment.
 * Navigation uses the same goTo scheme as PaymentActivity: the short overloads default the flags
 * to false, and the three-argument version hides the keyboard, optionally clears the back stack,
 * and replaces the fragment with slide animations. finishRegistration is the RegistrationView hook
 * that ends the flow.
 */
package ru.drasazo.marketplace.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.fragment.AbstractFragment;
import ru.drasazo.marketplace.fragment.PaymentFragment;
import ru.drasazo.marketplace.fragment.RegistrationPreviewFragment;

public class RegistrationActivity extends AppCompatActivity implements BaseView,
        RegistrationView {

    @BindView(R.id.frame_layout) FrameLayout mFrameLayout;
    @BindView(R.id.main_toolbar) Toolbar mToolbar;
    @BindView(R.id.action_basket) LinearLayout layoutActionBasket;
    @BindView(R.id.action_basket_text) TextView tvToolbarBasketAmount;
    @BindView(R.id.tv_main_toolbar_title) TextView mTvTitle;
    @BindView(R.id.pb_main_toolbar) ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        ButterKnife.bind(this);

        // Set toolbar
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // TODO отсюда убрать это
        layoutActionBasket.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        layoutActionBasket.setVisibility(View.GONE);

        // Starts with the back stack cleared, so the preview fragment is the root, and back from
        // it finishes the activity.
        goTo(new RegistrationPreviewFragment(), true);
    }

    @Override
    public void goTo(
            AbstractFragment fragment
    ) {
        goTo(fragment, false, false);
    }

    @Override
    public void goTo(
            AbstractFragment fragment,
            boolean clearBackStack
    ) {
        goTo(fragment, clearBackStack, false);
    }

    @Override
    public void goTo(
            AbstractFragment fragment,
            boolean clearBackStack,
            boolean dropRegistration
    ) {

        // Each fragment must return a non-null navigation tag. Otherwise this throws before the
        // transaction begins.
        String navigationTag = fragment.getNavigationTag();
        Objects.requireNonNull(navigationTag, "Navigation tag is null");

        // Closes the soft keyboard of the focused view before leaving the current form.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops all entries, since a null name with POP_BACK_STACK_INCLUSIVE means the whole stack.
        // The next fragment is then not added to the stack, so back exits the activity.
        if (clearBackStack) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
        );

        // Regular forward steps are kept on the back stack, so back walks through previous
        // registration steps.
        if (!clearBackStack) {
            transaction.addToBackStack(null);
        }

        transaction.replace(R.id.frame_layout, fragment, navigationTag);

        transaction.commit();
    }

    /**
     * Opens another activity with the given extras and leaves this one running underneath.
     */
    @Override
    public void goTo(
            Class<? extends Activity> activityClass,
            Bundle extras
    ) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Clears the back stack and shows PaymentFragment as the new root, so back from payment does
     * not return to the registration steps.
     */
    @Override
    public void finishRegistration() {
        goTo(new PaymentFragment(), true);
    }
}
