/*
 * Connects OrderView's annotated fields and click handlers to views found by id in a source view,
 * and clears them again. The constructor looks up each id, fails if a view is missing or of the
 * wrong type, and assigns it to the matching field. For three ids it also installs debouncing
 * listeners that call onClick, onRateClick and onPhoneClick, and it keeps those three views so
 * unbind can detach the listeners. unbind nulls every field and may run only once.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class OrderView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private OrderView target;

  /**
   * The three click views are held only so unbind can remove their listeners.
   */
  private View repeatClickView;
  private View rateClickView;
  private View supportPhoneClickView;

  public OrderView_ViewBinding(OrderView target) {
    // Searches the target's own hierarchy, which is the case for a view that binds itself.
    this(target, target);
  }

  public OrderView_ViewBinding(final OrderView target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, an exception is thrown whose message
    // includes the quoted description.
    target.tvDeliverySchedule = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_schedule, "field 'tvDeliverySchedule'", TextView.class);
    target.tvCourierName = Utils.findRequiredViewAsType(source, R.id.tv_order_courier_name, "field 'tvCourierName'", TextView.class);
    target.tvCourierPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_courier_phone, "field 'tvCourierPhone'", TextView.class);
    target.tvItemsAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_summary_amount, "field 'tvItemsAmount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_summary_price, "field 'tvPrice'", TextView.class);
    target.tvSupportPhone = Utils.findRequiredViewAsType(source, R.id.tv_order_support_phone, "field 'tvSupportPhone'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvStatus'", TextView.class);
    target.tvTakeawaySchedule = Utils.findRequiredViewAsType(source, R.id.tv_order_takeaway_schedule, "field 'tvTakeawaySchedule'", TextView.class);
    target.tvIncludeDelivery = Utils.findRequiredViewAsType(source, R.id.tv_order_include_delivery, "field 'tvIncludeDelivery'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_order_background, "field 'ivBackground'", ImageView.class);
    target.ivCourierPhoto = Utils.findRequiredViewAsType(source, R.id.iv_order_courier_photo, "field 'ivCourierPhoto'", ImageView.class);
    target.ivCourierPhone = Utils.findRequiredViewAsType(source, R.id.iv_order_courier_phone, "field 'ivCourierPhone'", ImageView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_order_status, "field 'ivStatus'", ImageView.class);
    target.layoutNoCourier = Utils.findRequiredViewAsType(source, R.id.layout_order_no_courier, "field 'layoutNoCourier'", LinearLayout.class);
    target.layoutOrderItems = Utils.findRequiredViewAsType(source, R.id.layout_order_items, "field 'layoutOrderItems'", LinearLayout.class);
    target.layoutSupportPhone = Utils.findRequiredViewAsType(source, R.id.layout_order_support_phone, "field 'layoutSupportPhone'", LinearLayout.class);
    target.layoutDelivery = Utils.findRequiredViewAsType(source, R.id.layout_order_delivery, "field 'layoutDelivery'", LinearLayout.class);
    target.layoutTakeaway = Utils.findRequiredViewAsType(source, R.id.layout_order_takeaway, "field 'layoutTakeaway'", LinearLayout.class);
    target.layoutCourier = Utils.findRequiredViewAsType(source, R.id.layout_order_courier, "field 'layoutCourier'", RelativeLayout.class);
    target.layoutPaymentRoot = Utils.findRequiredViewAsType(source, R.id.layout_order_payment_root, "field 'layoutPaymentRoot'", LinearLayout.class);
    target.layoutPayment = Utils.findRequiredViewAsType(source, R.id.layout_order_payment, "field 'layoutPayment'", LinearLayout.class);
    target.orderPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_payment_status, "field 'orderPaymentStatus'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing view reports every user of
    // the id.
    view = Utils.findRequiredView(source, R.id.layout_order_repeat, "field 'layoutOrderRepeat' and method 'onClick'");
    target.layoutOrderRepeat = Utils.castView(view, R.id.layout_order_repeat, "field 'layoutOrderRepeat'", LinearLayout.class);
    repeatClickView = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs on the main
    // thread, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_order_rate, "field 'layoutOrderRate' and method 'onRateClick'");
    target.layoutOrderRate = Utils.castView(view, R.id.layout_order_rate, "field 'layoutOrderRate'", LinearLayout.class);
    rateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClick();
      }
    });
    target.tvOrderRate = Utils.findRequiredViewAsType(source, R.id.tv_order_rate, "field 'tvOrderRate'", TextView.class);
    target.textUserBonuses = Utils.findRequiredViewAsType(source, R.id.tv_order_summary_used_bonuses, "field 'textUserBonuses'", TextView.class);
    // This id differs from layout_order_support_phone and is bound only to the method; no field
    // receives it.
    view = Utils.findRequiredView(source, R.id.tv_order_layout_support_phone, "method 'onPhoneClick'");
    supportPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and nulled before anything is cleared, so a second unbind fails at the
    // check instead of clearing twice.
    OrderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeliverySchedule = null;
    target.tvCourierName = null;
    target.tvCourierPhone = null;
    target.tvItemsAmount = null;
    target.tvPrice = null;
    target.tvSupportPhone = null;
    target.tvStatus = null;
    target.tvTakeawaySchedule = null;
    target.tvIncludeDelivery = null;
    target.ivBackground = null;
    target.ivCourierPhoto = null;
    target.ivCourierPhone = null;
    target.ivStatus = null;
    target.layoutNoCourier = null;
    target.layoutOrderItems = null;
    target.layoutSupportPhone = null;
    target.layoutDelivery = null;
    target.layoutTakeaway = null;
    target.layoutCourier = null;
    target.layoutPaymentRoot = null;
    target.layoutPayment = null;
    target.orderPaymentStatus = null;
    target.layoutOrderRepeat = null;
    target.layoutOrderRate = null;
    target.tvOrderRate = null;
    target.textUserBonuses = null;

    // Removing the anonymous listeners stops the views from keeping a reference to the OrderView
    // after unbind.
    repeatClickView.setOnClickListener(null);
    repeatClickView = null;
    rateClickView.setOnClickListener(null);
    rateClickView = null;
    supportPhoneClickView.setOnClickListener(null);
    supportPhoneClickView = null;
  }
}
