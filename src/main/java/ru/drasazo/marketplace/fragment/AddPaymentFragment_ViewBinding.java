/*
 * Connects an AddPaymentFragment to its inflated layout. The constructor looks up the four card
 * EditText fields and the SwipeRefreshLayout by id and assigns them to the fragment, then wires
 * the next button so that a click calls onSaveClick. unbind reverses this once, clearing the
 * fields and the listener so the fragment no longer holds the views.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds the card fields and the save click for AddPaymentFragment.
 */
public class AddPaymentFragment_ViewBinding implements Unbinder {
  private AddPaymentFragment target;

  /**
   * The button is not a field on the fragment, so the binding keeps its own reference for unbind
   * to remove the listener.
   */
  private View buttonNext;

  public AddPaymentFragment_ViewBinding(final AddPaymentFragment target, View source) {
    this.target = target;

    target.mEditNumber = Utils.findRequiredViewAsType(source, R.id.edit_text_card_number, "field 'mEditNumber'", EditText.class);
    target.mEditExpiry = Utils.findRequiredViewAsType(source, R.id.edit_text_card_expiry, "field 'mEditExpiry'", EditText.class);
    target.mEditCvv = Utils.findRequiredViewAsType(source, R.id.edit_text_card_cvv, "field 'mEditCvv'", EditText.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_text_card_name, "field 'mEditName'", EditText.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // findRequiredView throws at bind time if source has no view with this id, rather than failing
    // later on a click.
    buttonNext = Utils.findRequiredView(source, R.id.button_next, "method 'onSaveClick'");
    // A debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so a double tap does not run onSaveClick twice.
    buttonNext.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddPaymentFragment target = this.target;
    // The first unbind sets target to null, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditNumber = null;
    target.mEditExpiry = null;
    target.mEditCvv = null;
    target.mEditName = null;
    target.mSwipeRefresh = null;

    buttonNext.setOnClickListener(null);
    buttonNext = null;
  }
}
