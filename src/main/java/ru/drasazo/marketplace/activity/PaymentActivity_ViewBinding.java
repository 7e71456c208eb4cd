/*
 * Binds PaymentActivity's frame, toolbar, basket action, basket amount, title and loading bar to
 * its fields, and nulls all six on unbind. The views are looked up in the given source view, and
 * every id is required.
 */
package ru.drasazo.marketplace.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the id is absent from the source view or the view
    // has another type.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    // The basket action and its amount text are separate views, so the amount can change without
    // touching the container.
    target.layoutActionBasket = Utils.findRequiredViewAsType(source, R.id.action_basket, "field 'layoutActionBasket'", LinearLayout.class);
    target.tvToolbarBasketAmount = Utils.findRequiredViewAsType(source, R.id.action_basket_text, "field 'tvToolbarBasketAmount'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_toolbar_title, "field 'mTvTitle'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_main_toolbar, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind throws instead of nulling fields twice.
    this.target = null;

    target.mFrameLayout = null;
    target.mToolbar = null;
    target.layoutActionBasket = null;
    target.tvToolbarBasketAmount = null;
    target.mTvTitle = null;
    target.pbLoading = null;
  }
}
