/*
 * Connects ProfileFragment's eight @BindView fields to views of the inflated layout by id and
 * wires two click targets. The payment button is both a field and the onPaymentClick trigger,
 * while the bonuses button only calls onBonusesClick and is kept in no fragment field. unbind
 * nulls every field, detaches both listeners and throws if called twice.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Holds the payment button so unbind can detach its listener.
   */
  private View view7f090083;

  /**
   * Holds the bonuses button, which this binding alone references, for the same purpose.
   */
  private View view7f090080;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
    // The payment button supplies the mButtonPayment field and also triggers onPaymentClick.
    view = Utils.findRequiredView(source, R.id.button_payment, "field 'mButtonPayment' and method 'onPaymentClick'");
    target.mButtonPayment = Utils.castView(view, R.id.button_payment, "field 'mButtonPayment'", Button.class);
    view7f090083 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the payment
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentClick();
      }
    });
    // Each findRequiredViewAsType call fails immediately if its id is missing from the layout or
    // has the wrong view type.
    target.mDescriptionCount = Utils.findRequiredViewAsType(source, R.id.text_bonuses_description_count, "field 'mDescriptionCount'", TextView.class);
    target.mDescriptionDate = Utils.findRequiredViewAsType(source, R.id.text_bonuses_description_date, "field 'mDescriptionDate'", TextView.class);
    target.mLayoutBonuses = Utils.findRequiredViewAsType(source, R.id.layout_bonuses, "field 'mLayoutBonuses'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTextServerDescription = Utils.findRequiredViewAsType(source, R.id.text_bonuses_server_description, "field 'mTextServerDescription'", TextView.class);
    // No fragment field receives this view, so the bonuses button is reachable only through
    // view7f090080.
    view = Utils.findRequiredView(source, R.id.button_bonuses, "method 'onBonusesClick'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBonusesClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Clearing the target first makes a repeated unbind fail with an exception rather than act
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mTextPhone = null;
    target.mButtonPayment = null;
    target.mDescriptionCount = null;
    target.mDescriptionDate = null;
    target.mLayoutBonuses = null;
    target.mRefreshLayout = null;
    target.mTextServerDescription = null;

    // Both listeners are removed so neither button still references the fragment after unbind.
    view7f090083.setOnClickListener(null);
    view7f090083 = null;
    view7f090080.setOnClickListener(null);
    view7f090080 = null;
  }
}
