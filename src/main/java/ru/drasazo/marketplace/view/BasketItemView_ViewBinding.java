/*
 * Connects a BasketItemView to its layout. The constructor looks up each required child by id,
 * stores it in the view's fields and wires the minus and plus buttons to onMinusClicked and
 * onPlusClicked through debouncing click listeners. The two button views are also kept here so
 * that unbind can detach their listeners later. unbind clears the view's fields and listeners and
 * may be called only once; the two-argument constructor allows the children to be searched in a
 * source view other than the target.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class BasketItemView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private BasketItemView target;

  private View view7f090060;

  private View view7f090063;

  public BasketItemView_ViewBinding(BasketItemView target) {
    // Uses the target as its own source, so the children are searched inside the item view itself.
    this(target, target);
  }

  public BasketItemView_ViewBinding(final BasketItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is absent or the view has a
    // different type, so a layout missing one of these ids cannot be bound.
    target.itemValidationLayout = Utils.findRequiredViewAsType(source, R.id.layout_item_validation, "field 'itemValidationLayout'", RelativeLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.basket_item_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.basket_item_name, "field 'tvName'", TextView.class);
    target.tvConfig = Utils.findRequiredViewAsType(source, R.id.basket_item_config, "field 'tvConfig'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.basket_item_price, "field 'tvPrice'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.basket_item_amount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.basket_item_minus, "field 'ibMinus' and method 'onMinusClicked'");
    target.ibMinus = Utils.castView(view, R.id.basket_item_minus, "field 'ibMinus'", ImageButton.class);
    // Kept only so unbind can remove this listener.
    view7f090060 = view;
    // The debouncing listener ignores rapid repeat clicks until it re-enables itself on the main
    // thread, so a fast double tap does not step the quantity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.basket_item_plus, "field 'ibPlus' and method 'onPlusClicked'");
    target.ibPlus = Utils.castView(view, R.id.basket_item_plus, "field 'ibPlus'", ImageButton.class);
    view7f090063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BasketItemView target = this.target;
    // A second call finds target already nulled below and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemValidationLayout = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvConfig = null;
    target.tvPrice = null;
    target.tvAmount = null;
    target.ibMinus = null;
    target.ibPlus = null;

    // Removing the listeners drops their references to the target, so later button clicks no
    // longer reach it.
    view7f090060.setOnClickListener(null);
    view7f090060 = null;
    view7f090063.setOnClickListener(null);
    view7f090063 = null;
  }
}
