/*
 * Hosts the payment flow as fragments inside frame_layout, starting with a PaymentFragment that
 * becomes the only entry. Navigation goes through the BaseView goTo overloads. The shorter ones
 * pass false for the omitted flags into the three-argument version, which swaps fragments with
 * slide animations and manages the back stack. The custom toolbar shows titles in its own
 * TextView, and its basket and progress views are hidden at start.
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

public class PaymentActivity extends AppCompatActivity implements BaseView {

    @BindView(R.id.frame_layout) FrameLayout mFrameLayout;
    @BindView(R.id.main_toolbar) Toolbar mToolbar;
    @BindView(R.id.action_basket) LinearLayout layoutActionBasket;
    @BindView(R.id.action_basket_text) TextView tvToolbarBasketAmount;
    @BindView(R.id.tv_main_toolbar_title) TextView mTvTitle;
    @BindView(R.id.pb_main_toolbar) ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        ButterKnife.bind(this);

        // Set toolbar
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // TODO отсюда убрать это
        layoutActionBasket.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        layoutActionBasket.setVisibility(View.GONE);

        // clearBackStack is true here, so the first fragment is not put on the back stack, and
        // back from it leaves the activity.
        goTo(new PaymentFragment(), true);
    }

    /**
     * Titles go to the toolbar's own TextView rather than the action bar title. A null view is
     * skipped.
     */
    @Override
    public void setTitle(
            CharSequence title
    ) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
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

        // Every fragment must supply a tag. A null tag throws NullPointerException with this
        // message before any transaction starts.
        String navigationTag = fragment.getNavigationTag();
        Objects.requireNonNull(navigationTag, "Navigation tag is null");

        // Hides the soft keyboard of whatever view has focus, so it does not stay open over the
        // next fragment.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The new
        // fragment then becomes the root, so back from it finishes the activity.
        if (clearBackStack) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Enter, exit, pop-enter and pop-exit animations. Pressing back plays the last two in
        // reverse direction.
        transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
        );

        // Only pushes without clearing are recorded, so back returns to the fragment shown before.
        if (!clearBackStack) {
            transaction.addToBackStack(null);
        }

        // The tag is attached to the fragment so it can later be found by its navigation tag.
        transaction.replace(R.id.frame_layout, fragment, navigationTag);

        transaction.commit();
    }

    /**
     * Starts another activity with the given extras. This does not touch the fragment back stack.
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
}
