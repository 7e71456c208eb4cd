/*
 * Connects an OrderDeliveryView to its layout. Each widget field, including the delivery selector
 * and the three form components, is looked up by id and type-checked into the target. The continue
 * layout gets a debounced listener that calls continueOrder. Every id is required, so a missing or
 * wrongly typed view fails during construction. unbind nulls all eight fields, removes the click
 * listener and may only be called once.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.components.FormContactsComponent;
import ru.drasazo.marketplace.components.FormCourierComponent;
import ru.drasazo.marketplace.components.FormPickupComponent;
import ru.drasazo.marketplace.components.SelectDeliveryComponent;

public class OrderDeliveryView_ViewBinding implements Unbinder {
  private OrderDeliveryView target;

  private View viewLayoutOrderContinue;

  public OrderDeliveryView_ViewBinding(OrderDeliveryView target) {
    // Passes the target as its own lookup root, so the view must already hold these children, as
    // it does after inflation.
    this(target, target);
  }

  public OrderDeliveryView_ViewBinding(final OrderDeliveryView target, View source) {
    this.target = target;

    View view;
    target.tvNoType = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_no_type, "field 'tvNoType'", TextView.class);
    // The continue view is fetched once and serves both the field and the click listener. Its
    // description names both, so a missing id reports each binding.
    view = Utils.findRequiredView(source, R.id.layout_order_delivery_continue, "field 'layoutOrderContinue' and method 'continueOrder'");
    target.layoutOrderContinue = Utils.castView(view, R.id.layout_order_delivery_continue, "field 'layoutOrderContinue'", RelativeLayout.class);
    // Stored here because unbind nulls target.layoutOrderContinue before it removes this listener.
    viewLayoutOrderContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueOrder();
      }
    });
    target.tvBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_order_delivery_continue, "field 'tvBtnContinue'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_delivery_continue_loading, "field 'pbLoading'", ProgressBar.class);
    target.formCourierComponent = Utils.findRequiredViewAsType(source, R.id.courier_form, "field 'formCourierComponent'", FormCourierComponent.class);
    target.formPickupComponent = Utils.findRequiredViewAsType(source, R.id.pickup_form, "field 'formPickupComponent'", FormPickupComponent.class);
    target.formContactsComponent = Utils.findRequiredViewAsType(source, R.id.contacts_form, "field 'formContactsComponent'", FormContactsComponent.class);
    target.selectDeliveryComponent = Utils.findRequiredViewAsType(source, R.id.select_delivery_component, "field 'selectDeliveryComponent'", SelectDeliveryComponent.class);
  }

  @Override
  public void unbind() {
    OrderDeliveryView target = this.target;
    // Nulling target right after this check makes any later call reach the throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoType = null;
    target.layoutOrderContinue = null;
    target.tvBtnContinue = null;
    target.pbLoading = null;
    target.formCourierComponent = null;
    target.formPickupComponent = null;
    target.formContactsComponent = null;
    target.selectDeliveryComponent = null;

    // Removing the listener drops the anonymous listener's reference to the target view.
    viewLayoutOrderContinue.setOnClickListener(null);
    viewLayoutOrderContinue = null;
  }
}
