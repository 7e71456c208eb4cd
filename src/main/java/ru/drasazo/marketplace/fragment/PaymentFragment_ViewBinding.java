/*
 * Connects PaymentFragment's four @BindView fields to views in the inflated layout by id and
 * routes clicks on the payment button to onPaymentClick. unbind reverses both, nulling the fields
 * and removing the listener, and may run only once.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.PickerListComponent;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  /**
   * Holds the clicked view so unbind can detach its listener.
   */
  private View view7f090083;

  @UiThread
  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the id is absent from the layout or has another view
    // type.
    target.mPickerList = Utils.findRequiredViewAsType(source, R.id.layout_payment_list, "field 'mPickerList'", PickerListComponent.class);
    target.mPaymentLayout = Utils.findRequiredViewAsType(source, R.id.layout_payment, "field 'mPaymentLayout'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // One view supplies both the btnAddCard field and the onPaymentClick target.
    view = Utils.findRequiredView(source, R.id.button_payment, "field 'btnAddCard' and method 'onPaymentClick'");
    target.btnAddCard = Utils.castView(view, R.id.button_payment, "field 'btnAddCard'", Button.class);
    view7f090083 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens one
    // AddPaymentFragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentClick();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickerList = null;
    target.mPaymentLayout = null;
    target.mSwipeRefreshLayout = null;
    target.btnAddCard = null;

    // Removing the listener stops the button from keeping the fragment reachable after unbind.
    view7f090083.setOnClickListener(null);
    view7f090083 = null;
  }
}
