/*
 * Binds OrderActivity's toolbar and order view to its fields, and clears them on unbind. The
 * one-argument constructor searches the window's decor view, so the layout must already be set.
 */
package ru.drasazo.marketplace.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.view.OrderView;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  public OrderActivity_ViewBinding(OrderActivity target) {
    // Searches the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, so both views
    // must be in the layout.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.order_toolbar, "field 'mToolbar'", Toolbar.class);
    target.orderView = Utils.findRequiredViewAsType(source, R.id.order_view_activity_order, "field 'orderView'", OrderView.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a second unbind throws instead of
    // running twice.
    this.target = null;

    target.mToolbar = null;
    target.orderView = null;
  }
}
