/*
 * Assigns an OrderDeliveryFragment's delivery view and courier form component from the inflated
 * layout by id, and unbind nulls both again. Each lookup throws at bind time if its id is missing
 * or the view has another type. unbind may run once, and a second call throws.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.FormCourierComponent;
import ru.drasazo.marketplace.view.OrderDeliveryView;

public class OrderDeliveryFragment_ViewBinding implements Unbinder {
  private OrderDeliveryFragment target;

  public OrderDeliveryFragment_ViewBinding(OrderDeliveryFragment target, View source) {
    this.target = target;

    target.orderDeliveryView = Utils.findRequiredViewAsType(source, R.id.order_delivery_view_order_delivery, "field 'orderDeliveryView'", OrderDeliveryView.class);
    // If the lookup above throws, this one is never reached and formCourierComponent stays unset.
    target.formCourierComponent = Utils.findRequiredViewAsType(source, R.id.courier_form, "field 'formCourierComponent'", FormCourierComponent.class);
  }

  @Override
  public void unbind() {
    OrderDeliveryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind fails at the check
    // above instead of clearing again.
    this.target = null;

    target.orderDeliveryView = null;
    target.formCourierComponent = null;
  }
}
