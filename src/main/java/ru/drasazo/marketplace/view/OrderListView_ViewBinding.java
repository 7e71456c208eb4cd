/*
 * Sets OrderListView's recyclerView from rv_order_list under the source view and clears it on
 * unbind. A second unbind throws, because the first one drops the target.
 */
package ru.drasazo.marketplace.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class OrderListView_ViewBinding implements Unbinder {
  private OrderListView target;

  public OrderListView_ViewBinding(OrderListView target) {
    // With no separate source, the view searches its own subtree.
    this(target, target);
  }

  public OrderListView_ViewBinding(OrderListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_order_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
