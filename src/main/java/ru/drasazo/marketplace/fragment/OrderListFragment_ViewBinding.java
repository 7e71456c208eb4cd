/*
 * Binds OrderListFragment's orderListView to the view with its id in the inflated layout, and
 * clears it on unbind, which throws if called twice.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.OrderListView;

public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view there is not an OrderListView.
    target.orderListView = Utils.findRequiredViewAsType(source, R.id.order_list_view_fragment_order_list, "field 'orderListView'", OrderListView.class);
  }

  @Override
  public void unbind() {
    OrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderListView = null;
  }
}
