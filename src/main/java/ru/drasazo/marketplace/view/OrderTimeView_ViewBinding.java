/*
 * Connects an OrderTimeView to its layout by filling its view fields by id, forwarding the
 * checkbox's changes to onPersonalDataCheck, and routing taps on twelve views to twelve handler
 * methods. All wiring happens in the constructor. unbind reverses it: it nulls the fields first,
 * then detaches the listeners through references this binding kept for itself. Only one unbind may
 * run; the second throws, since the first drops the target.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ru.drasazo.marketplace.R;

/**
 * Binds OrderTimeView's fields to the views of fragment_order_time and wires its clicks and its
 * consent checkbox.
 */
public class OrderTimeView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses it as its already-cleared flag.
   */
  private OrderTimeView target;

  /**
   * Holds every view given a click listener. Some of them, the two cutlery buttons, have no field
   * on the target, so this array is the only way to reach them to remove their listeners.
   */
  private View[] clickViews;

  /**
   * A separate reference to the consent checkbox, so its listener can still be removed after the
   * target's checkPersonalData field has been nulled.
   */
  private View viewCheckPersonalData;

  public OrderTimeView_ViewBinding(OrderTimeView target) {
    // Without a separate source, the view searches its own subtree.
    this(target, target);
  }

  /**
   * target is final because the anonymous listeners below capture it and call its methods on every
   * event.
   */
  public OrderTimeView_ViewBinding(final OrderTimeView target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws, naming the quoted field, when its id is absent or
    // the view is of another class. The exception ends the constructor, so later fields stay
    // unset.
    target.rbDeliveryAsap = Utils.findRequiredViewAsType(source, R.id.rb_delivery_asap, "field 'rbDeliveryAsap'", RadioButton.class);
    target.rbDeliveryAt = Utils.findRequiredViewAsType(source, R.id.rb_delivery_at, "field 'rbDeliveryAt'", RadioButton.class);
    // The click handlers below go on these row layouts, not on the radio buttons; no radio button
    // gets a listener from this binding.
    target.itemDeliveryAsap = Utils.findRequiredViewAsType(source, R.id.item_delivery_asap, "field 'itemDeliveryAsap'", RelativeLayout.class);
    target.itemDeliveryAt = Utils.findRequiredViewAsType(source, R.id.item_delivery_at, "field 'itemDeliveryAt'", RelativeLayout.class);
    target.layoutDeliveryTime = Utils.findRequiredViewAsType(source, R.id.layout_delivery_time, "field 'layoutDeliveryTime'", RelativeLayout.class);
    target.layoutDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.layout_delivery_price, "field 'layoutDeliveryPrice'", RelativeLayout.class);
    target.layoutRushInfo = Utils.findRequiredViewAsType(source, R.id.layout_rush_info, "field 'layoutRushInfo'", RelativeLayout.class);
    target.itemNeedChange = Utils.findRequiredViewAsType(source, R.id.item_need_change, "field 'itemNeedChange'", RelativeLayout.class);
    target.itemNotNeedChange = Utils.findRequiredViewAsType(source, R.id.item_not_need_change, "field 'itemNotNeedChange'", RelativeLayout.class);
    target.tvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'tvTimeTitle'", TextView.class);
    // The same text view is looked up again below as the click target for pickTime.
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tvDeliveryTime'", TextView.class);
    target.tvDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price, "field 'tvDeliveryPrice'", TextView.class);
    // Only the field is set; this binding attaches no selection listener to the spinner.
    target.spinnerDate = Utils.findRequiredViewAsType(source, R.id.spinner_date, "field 'spinnerDate'", Spinner.class);
    target.tvDeliveryDateSchedule = Utils.findRequiredViewAsType(source, R.id.tv_delivery_date_schedule, "field 'tvDeliveryDateSchedule'", TextView.class);
    target.rbNeedChange = Utils.findRequiredViewAsType(source, R.id.rb_need_change, "field 'rbNeedChange'", RadioButton.class);
    target.rbNotNeedChange = Utils.findRequiredViewAsType(source, R.id.rb_not_need_change, "field 'rbNotNeedChange'", RadioButton.class);
    target.tvTimeWarning = Utils.findRequiredViewAsType(source, R.id.tv_time_warning, "field 'tvTimeWarning'", TextView.class);
    target.tvChangeWarning = Utils.findRequiredViewAsType(source, R.id.tv_change_warning, "field 'tvChangeWarning'", TextView.class);
    target.tvFinalWarning = Utils.findRequiredViewAsType(source, R.id.tv_final_warning, "field 'tvFinalWarning'", TextView.class);
    target.tvTimeInfo = Utils.findRequiredViewAsType(source, R.id.tv_time_info, "field 'tvTimeInfo'", TextView.class);
    target.tvRushInfo = Utils.findRequiredViewAsType(source, R.id.tv_rush_info, "field 'tvRushInfo'", TextView.class);
    target.layoutTimeWarning = Utils.findRequiredViewAsType(source, R.id.layout_time_warning, "field 'layoutTimeWarning'", RelativeLayout.class);
    target.layoutTimeInfo = Utils.findRequiredViewAsType(source, R.id.layout_time_info, "field 'layoutTimeInfo'", RelativeLayout.class);
    target.layoutChangeWarning = Utils.findRequiredViewAsType(source, R.id.layout_change_warning, "field 'layoutChangeWarning'", RelativeLayout.class);
    target.layoutFinalWarning = Utils.findRequiredViewAsType(source, R.id.layout_final_warning, "field 'layoutFinalWarning'", RelativeLayout.class);
    target.etChange = Utils.findRequiredViewAsType(source, R.id.et_change, "field 'etChange'", EditText.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.editBonuses = Utils.findRequiredViewAsType(source, R.id.edit_bonuses, "field 'editBonuses'", EditText.class);
    // TextInputLayout comes from the Material Components library, while the other bound types are
    // framework widgets.
    target.inputLayoutBonuses = Utils.findRequiredViewAsType(source, R.id.input_layout_bonuses, "field 'inputLayoutBonuses'", TextInputLayout.class);
    target.layoutEmailWarning = Utils.findRequiredViewAsType(source, R.id.layout_email_warning, "field 'layoutEmailWarning'", RelativeLayout.class);
    target.tvEmailWarning = Utils.findRequiredViewAsType(source, R.id.tv_email_warning, "field 'tvEmailWarning'", TextView.class);
    target.layoutChange = Utils.findRequiredViewAsType(source, R.id.layout_change, "field 'layoutChange'", LinearLayout.class);
    target.layoutPersonalData = Utils.findRequiredViewAsType(source, R.id.layout_personal_data, "field 'layoutPersonalData'", LinearLayout.class);
    target.tvPersonalData = Utils.findRequiredViewAsType(source, R.id.tv_personal_data, "field 'tvPersonalData'", TextView.class);
    // Typed as CheckBox so the check listener below can be set on it directly.
    target.checkPersonalData = Utils.findRequiredViewAsType(source, R.id.check_personal_data, "field 'checkPersonalData'", CheckBox.class);
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.layout_email, "field 'layoutEmail'", LinearLayout.class);
    // These three layouts are both fields and click targets, so each is fetched twice: once typed
    // here and once plain in clickViews.
    target.layoutAcceptCashless = Utils.findRequiredViewAsType(source, R.id.layout_accept_cashless, "field 'layoutAcceptCashless'", RelativeLayout.class);
    target.layoutAcceptCash = Utils.findRequiredViewAsType(source, R.id.layout_accept_cash, "field 'layoutAcceptCash'", RelativeLayout.class);
    target.layoutAcceptCourierCard = Utils.findRequiredViewAsType(source, R.id.layout_accept_courier_card, "field 'layoutAcceptCourierCard'", RelativeLayout.class);
    target.acceptCashless = Utils.findRequiredViewAsType(source, R.id.rb_accept_cashless, "field 'acceptCashless'", RadioButton.class);
    target.acceptCash = Utils.findRequiredViewAsType(source, R.id.rb_accept_cash, "field 'acceptCash'", RadioButton.class);
    target.acceptCourierCard = Utils.findRequiredViewAsType(source, R.id.rb_accept_courier_card, "field 'acceptCourierCard'", RadioButton.class);
    target.profilePayment = Utils.findRequiredViewAsType(source, R.id.profile_payment, "field 'profilePayment'", LinearLayout.class);
    target.paymentMethods = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'paymentMethods'", LinearLayout.class);
    // buttonPayment, and btnConfirm below, are likewise also click targets, for onPaymentClick and
    // confirm.
    target.buttonPayment = Utils.findRequiredViewAsType(source, R.id.button_payment, "field 'buttonPayment'", Button.class);
    target.layoutBonuses = Utils.findRequiredViewAsType(source, R.id.layout_bonuses, "field 'layoutBonuses'", LinearLayout.class);
    target.textBonuses = Utils.findRequiredViewAsType(source, R.id.text_bonuses, "field 'textBonuses'", TextView.class);
    target.layoutCutlery = Utils.findRequiredViewAsType(source, R.id.layout_cutlery, "field 'layoutCutlery'", LinearLayout.class);
    target.textCutleryCount = Utils.findRequiredViewAsType(source, R.id.text_cutlery_count, "field 'textCutleryCount'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_order_time_confirm, "field 'btnConfirm'", Button.class);
    // Saved before any listener is set. unbind reads this copy rather than the target field, which
    // it nulls first.
    viewCheckPersonalData = target.checkPersonalData;
    // CompoundButton calls this whenever the checked state actually changes, for user taps and for
    // setChecked from code alike, so the target sees programmatic changes too.
    target.checkPersonalData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the new checked state, passed through unchanged.
        target.onPersonalDataCheck(p1);
      }
    });
    // Each click goes through one debouncing listener, so a double tap acts once.
    clickViews = new View[] {
        Utils.findRequiredView(source, R.id.layout_accept_cashless, "method 'setCashlessPaymentMethod'"),
        Utils.findRequiredView(source, R.id.layout_accept_cash, "method 'setCashPaymentMethod'"),
        Utils.findRequiredView(source, R.id.layout_accept_courier_card, "method 'setCourierCardPaymentMethod'"),
        Utils.findRequiredView(source, R.id.item_delivery_asap, "method 'setDeliveryAsap'"),
        Utils.findRequiredView(source, R.id.item_delivery_at, "method 'setDeliveryAt'"),
        Utils.findRequiredView(source, R.id.tv_delivery_time, "method 'pickTime'"),
        Utils.findRequiredView(source, R.id.btn_order_time_confirm, "method 'confirm'"),
        Utils.findRequiredView(source, R.id.item_need_change, "method 'setNeedChange'"),
        Utils.findRequiredView(source, R.id.item_not_need_change, "method 'setNoNeedChange'"),
        Utils.findRequiredView(source, R.id.button_payment, "method 'onPaymentClick'"),
        Utils.findRequiredView(source, R.id.btn_cutlery_minus, "method 'onCutleryMinusClick'"),
        Utils.findRequiredView(source, R.id.btn_cutlery_plus, "method 'onCutleryPlusClick'")
    };
    // Each view gets its own listener instance, and all of them carry the same switch; the view
    // passed to doClick decides which handler runs.
    for (final View clickView : clickViews) {
      // The debounce gate inside Butterknife's DebouncingOnClickListener is static, so an accepted
      // tap on one of these views also briefly blocks taps on the others until it is re-enabled.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Dispatch is by the clicked view's id, which matches the id each clickViews entry was
          // found by; an id with no case does nothing.
          switch (p0.getId()) {
            // Every case ends in break, so exactly one handler runs per tap.
            case R.id.layout_accept_cashless: target.setCashlessPaymentMethod(); break;
            case R.id.layout_accept_cash: target.setCashPaymentMethod(); break;
            case R.id.layout_accept_courier_card: target.setCourierCardPaymentMethod(); break;
            case R.id.item_delivery_asap: target.setDeliveryAsap(); break;
            case R.id.item_delivery_at: target.setDeliveryAt(); break;
            // The delivery time text itself is the tap target for pickTime; no separate button is
            // bound for it.
            case R.id.tv_delivery_time: target.pickTime(); break;
            case R.id.btn_order_time_confirm: target.confirm(); break;
            case R.id.item_need_change: target.setNeedChange(); break;
            case R.id.item_not_need_change: target.setNoNeedChange(); break;
            case R.id.button_payment: target.onPaymentClick(); break;
            // The two cutlery buttons have no fields on the target and are reached only through
            // clickViews.
            case R.id.btn_cutlery_minus: target.onCutleryMinusClick(); break;
            case R.id.btn_cutlery_plus: target.onCutleryPlusClick(); break;
          }
        }
      });
    }
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be nulled after the member has already been cleared.
    OrderTimeView target = this.target;
    // A second unbind fails here, before it can touch fields that are already null, because the
    // member is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the target keeps no references
    // into the layout after unbinding.
    target.rbDeliveryAsap = null;
    target.rbDeliveryAt = null;
    target.itemDeliveryAsap = null;
    target.itemDeliveryAt = null;
    target.layoutDeliveryTime = null;
    target.layoutDeliveryPrice = null;
    target.layoutRushInfo = null;
    target.itemNeedChange = null;
    target.itemNotNeedChange = null;
    target.tvTimeTitle = null;
    target.tvDeliveryTime = null;
    target.tvDeliveryPrice = null;
    target.spinnerDate = null;
    target.tvDeliveryDateSchedule = null;
    target.rbNeedChange = null;
    target.rbNotNeedChange = null;
    target.tvTimeWarning = null;
    target.tvChangeWarning = null;
    target.tvFinalWarning = null;
    target.tvTimeInfo = null;
    target.tvRushInfo = null;
    target.layoutTimeWarning = null;
    target.layoutTimeInfo = null;
    target.layoutChangeWarning = null;
    target.layoutFinalWarning = null;
    target.etChange = null;
    target.etComment = null;
    target.etEmail = null;
    target.editBonuses = null;
    target.inputLayoutBonuses = null;
    target.layoutEmailWarning = null;
    target.tvEmailWarning = null;
    target.layoutChange = null;
    target.layoutPersonalData = null;
    target.tvPersonalData = null;
    target.checkPersonalData = null;
    target.layoutEmail = null;
    target.layoutAcceptCashless = null;
    target.layoutAcceptCash = null;
    target.layoutAcceptCourierCard = null;
    target.acceptCashless = null;
    target.acceptCash = null;
    target.acceptCourierCard = null;
    target.profilePayment = null;
    target.paymentMethods = null;
    target.buttonPayment = null;
    target.layoutBonuses = null;
    target.textBonuses = null;
    target.layoutCutlery = null;
    target.textCutleryCount = null;
    target.btnConfirm = null;

    // Listeners are removed through the saved array because the target's fields are already null
    // at this point. Without this, the views would keep listeners that call into the target.
    for (View clickView : clickViews) {
      clickView.setOnClickListener(null);
    }
    // Dropped so this binding holds no more references to the views.
    clickViews = null;
    ((CompoundButton) viewCheckPersonalData).setOnCheckedChangeListener(null);
    // The check listener is cleared through the saved copy, since the target's checkPersonalData
    // is already null.
    viewCheckPersonalData = null;
  }
}
