/*
 * Fills OrderTimeFragment's three bound view fields from the inflated layout and clears them on
 * unbind. Each lookup uses findRequiredViewAsType, which fails with a message naming the field
 * when the id is missing or the view has another type. unbind can run once: it drops the target
 * reference first, so a second call throws IllegalStateException.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.OrderTimeView;

public class OrderTimeFragment_ViewBinding implements Unbinder {
  private OrderTimeFragment target;

  @UiThread
  public OrderTimeFragment_ViewBinding(OrderTimeFragment target, View source) {
    this.target = target;

    target.orderTimeView = Utils.findRequiredViewAsType(source, R.id.order_time_view_fragment, "field 'orderTimeView'", OrderTimeView.class);
    target.mButtonPayment = Utils.findRequiredViewAsType(source, R.id.button_payment, "field 'mButtonPayment'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_order_time_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTimeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTimeView = null;
    target.mButtonPayment = null;
    target.btnConfirm = null;
  }
}
