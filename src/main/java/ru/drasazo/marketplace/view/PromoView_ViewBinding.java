/*
 * Binds PromoView's four view fields and sends taps on the delay checkbox and the delete code
 * button to onDelayClicked and onDeleteCodeClicked. unbind nulls the fields, then removes both
 * click listeners through references this binding kept, and it throws if called a second time.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class PromoView_ViewBinding implements Unbinder {
  private PromoView target;

  /**
   * Held apart from target.cbDelay because unbind nulls that field before detaching the listener.
   */
  private View viewDelay;

  private View viewDeleteCode;

  public PromoView_ViewBinding(PromoView target) {
    this(target, target);
  }

  public PromoView_ViewBinding(final PromoView target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_promo_name, "field 'tvName'", TextView.class);
    target.layoutBonuses = Utils.findRequiredViewAsType(source, R.id.layout_promo_bonuses, "field 'layoutBonuses'", LinearLayout.class);
    // One lookup serves both the field and the click target. castView then checks the type,
    // throwing with the quoted name if the view is not a CheckBox.
    view = Utils.findRequiredView(source, R.id.cb_promo_delay, "field 'cbDelay' and method 'onDelayClicked'");
    target.cbDelay = Utils.castView(view, R.id.cb_promo_delay, "field 'cbDelay'", CheckBox.class);
    viewDelay = view;
    // Attached as a click listener, not a check listener, so setChecked from code never calls
    // onDelayClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_promo_delete_code, "field 'btnDeleteCode' and method 'onDeleteCodeClicked'");
    target.btnDeleteCode = Utils.castView(view, R.id.btn_promo_delete_code, "field 'btnDeleteCode'", Button.class);
    viewDeleteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCodeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PromoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.layoutBonuses = null;
    target.cbDelay = null;
    target.btnDeleteCode = null;

    viewDelay.setOnClickListener(null);
    viewDelay = null;
    viewDeleteCode.setOnClickListener(null);
    viewDeleteCode = null;
  }
}
