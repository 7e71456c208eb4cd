/*
 * Connects SelectDeliveryComponent's four annotated view fields to views under a source view, and
 * sends taps on the courier and pickup cards to onCourierClick and onPickupClick. unbind undoes
 * this by nulling the fields and detaching both click listeners, and it throws if called a second
 * time. The component's fields are set only between construction and unbind.
 */
package ru.drasazo.marketplace.components;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class SelectDeliveryComponent_ViewBinding implements Unbinder {
  private SelectDeliveryComponent target;

  private View view7f0900ba;

  private View view7f0900bc;

  public SelectDeliveryComponent_ViewBinding(SelectDeliveryComponent target) {
    // With the component as source, views are looked up among its own children, which init
    // inflated before binding.
    this(target, target);
  }

  public SelectDeliveryComponent_ViewBinding(final SelectDeliveryComponent target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing, and castView throws if the view is not a CardView,
    // so the layout must hold all four views.
    view = Utils.findRequiredView(source, R.id.delivery_courier, "field 'delivery' and method 'onCourierClick'");
    target.delivery = Utils.castView(view, R.id.delivery_courier, "field 'delivery'", CardView.class);
    // Kept so unbind can remove the listener after the target's field has been nulled.
    view7f0900ba = view;
    // DebouncingOnClickListener drops further taps that arrive before the current one is handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCourierClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_pickup, "field 'pickup' and method 'onPickupClick'");
    target.pickup = Utils.castView(view, R.id.delivery_pickup, "field 'pickup'", CardView.class);
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickupClick();
      }
    });
    target.deliveryCourier = Utils.findRequiredViewAsType(source, R.id.layout_delivery_courier, "field 'deliveryCourier'", LinearLayout.class);
    target.deliveryPickup = Utils.findRequiredViewAsType(source, R.id.layout_delivery_pickup, "field 'deliveryPickup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectDeliveryComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind fails the check above.
    this.target = null;

    target.delivery = null;
    target.pickup = null;
    target.deliveryCourier = null;
    target.deliveryPickup = null;

    view7f0900ba.setOnClickListener(null);
    view7f0900ba = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
  }
}
