/*
 * Connects a BasketView to the views inside a source view. Each bound field of the target receives
 * the child view with the matching id, checked for presence and type. The confirm-order and
 * promo-code buttons also get debounced click listeners that call back into the target. The
 * constructor does every lookup at once, so a layout lacking any of these ids fails here rather
 * than later. unbind reverses the work exactly once: it clears every field, detaches both
 * listeners, and throws on a second call.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.drasazo.marketplace.R;

public class BasketView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private BasketView target;

  /**
   * Confirm-order button, kept here so unbind can remove its click listener.
   */
  private View view1046;

  /**
   * Promo-code OK button, kept for the same reason.
   */
  private View view1032;

  /**
   * @param target Target class for view binding.
   */
  public BasketView_ViewBinding(BasketView target) {
    // Uses the view itself as the source, so ids are searched among its own descendants.
    this(target, target);
  }

  /**
   * @param target Target class for view binding.
   * @param source View on which the methods will be invoked.
   */
  public BasketView_ViewBinding(final BasketView target, View source) {
    this.target = target;

    View view;
    target.viewFooterShadow = Utils.findRequiredView(source, R.id.view_basket_footer_shadow, "field 'viewFooterShadow'");
    // One lookup serves both the field and the click handler; the description string appears in
    // the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_confirm_order, "field 'btnConfirmOrder' and method 'confirmOrder'");
    target.btnConfirmOrder = Utils.castView(view, R.id.btn_confirm_order, "field 'btnConfirmOrder'", Button.class);
    // Remembered so unbind can detach the listener.
    view1046 = view;
    // The debounced listener ignores a second tap that arrives before it re-enables itself, so a
    // quick double tap does not call confirmOrder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmOrder();
      }
    });
    // Each remaining field is looked up and cast in one step; a missing id or a view of another
    // class throws IllegalStateException naming the field.
    target.tvBasketItemsAmount = Utils.findRequiredViewAsType(source, R.id.tv_basket_items_amount, "field 'tvBasketItemsAmount'", TextView.class);
    target.tvBasketTitle = Utils.findRequiredViewAsType(source, R.id.tv_basket_basket_title, "field 'tvBasketTitle'", TextView.class);
    target.tvPromosTitle = Utils.findRequiredViewAsType(source, R.id.tv_basket_promos_title, "field 'tvPromosTitle'", TextView.class);
    target.tvBasketPrice = Utils.findRequiredViewAsType(source, R.id.basket_price, "field 'tvBasketPrice'", TextView.class);
    target.tvBasketEmpty = Utils.findRequiredViewAsType(source, R.id.tv_basket_basket_empty, "field 'tvBasketEmpty'", TextView.class);
    target.tvBasketValidation = Utils.findRequiredViewAsType(source, R.id.tv_basket_validation, "field 'tvBasketValidation'", TextView.class);
    target.layoutValidation = Utils.findRequiredViewAsType(source, R.id.layout_basket_validation, "field 'layoutValidation'", RelativeLayout.class);
    target.layoutFooter = Utils.findRequiredViewAsType(source, R.id.layout_basket_footer, "field 'layoutFooter'", LinearLayout.class);
    target.layoutPromos = Utils.findRequiredViewAsType(source, R.id.layout_basket_promos, "field 'layoutPromos'", LinearLayout.class);
    target.layoutItems = Utils.findRequiredViewAsType(source, R.id.layout_basket_items, "field 'layoutItems'", LinearLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_basket_content, "field 'svContent'", ScrollView.class);
    target.cardPromoCode = Utils.findRequiredViewAsType(source, R.id.card_basket_promo_code, "field 'cardPromoCode'", CardView.class);
    target.tilPromoCode = Utils.findRequiredViewAsType(source, R.id.til_basket_promo_code, "field 'tilPromoCode'", TextInputLayout.class);
    target.etPromoCode = Utils.findRequiredViewAsType(source, R.id.et_basket_promo_code, "field 'etPromoCode'", EditText.class);
    // Same pattern as the confirm button: the promo-code OK button is both a field and the trigger
    // for enterPromoCode.
    view = Utils.findRequiredView(source, R.id.btn_basket_promo_code_ok, "field 'btnPromoCode' and method 'enterPromoCode'");
    target.btnPromoCode = Utils.castView(view, R.id.btn_basket_promo_code_ok, "field 'btnPromoCode'", Button.class);
    view1032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterPromoCode();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the rest of the method can still
    // reach the view.
    BasketView target = this.target;
    // A second call finds null here and throws instead of quietly doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Drops every view reference the target holds; code in BasketView that touches these fields
    // after unbind will see null.
    target.viewFooterShadow = null;
    target.btnConfirmOrder = null;
    target.tvBasketItemsAmount = null;
    target.tvBasketTitle = null;
    target.tvPromosTitle = null;
    target.tvBasketPrice = null;
    target.tvBasketEmpty = null;
    target.tvBasketValidation = null;
    target.layoutValidation = null;
    target.layoutFooter = null;
    target.layoutPromos = null;
    target.layoutItems = null;
    target.svContent = null;
    target.cardPromoCode = null;
    target.tilPromoCode = null;
    target.etPromoCode = null;
    target.btnPromoCode = null;

    // Listeners are removed as well because the anonymous listeners hold target, and the buttons
    // would otherwise keep calling into it.
    view1046.setOnClickListener(null);
    view1046 = null;
    view1032.setOnClickListener(null);
    view1032 = null;
  }
}
