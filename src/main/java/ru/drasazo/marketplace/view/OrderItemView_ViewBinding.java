/*
 * Fills the five view fields of an OrderItemView by id under a source view and empties them again
 * on unbind. unbind works once per instance: it drops its target before clearing the fields, so a
 * second call throws.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds OrderItemView's fields to the views of order_item.
 */
public class OrderItemView_ViewBinding implements Unbinder {
  private OrderItemView target;

  public OrderItemView_ViewBinding(OrderItemView target) {
    // The view is its own lookup root, so the ids are searched in its own subtree.
    this(target, target);
  }

  public OrderItemView_ViewBinding(OrderItemView target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent under the source or its view is not of the stated
    // class, and the quoted field name goes into the error message.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_order_item_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_order_item_name, "field 'tvName'", TextView.class);
    target.tvConfig = Utils.findRequiredViewAsType(source, R.id.tv_order_item_config, "field 'tvConfig'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_item_price, "field 'tvPrice'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_item_amount, "field 'tvAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvName = null;
    target.tvConfig = null;
    target.tvPrice = null;
    target.tvAmount = null;
  }
}
