/*
 * Sets the radio button and four text views of a SelectBonusItemView from their ids under a source
 * view, and nulls them on unbind. A lookup that finds no view, or one of the wrong class, throws
 * with the quoted field name. unbind works once, since it drops its target before clearing the
 * fields.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class SelectBonusItemView_ViewBinding implements Unbinder {
  private SelectBonusItemView target;

  public SelectBonusItemView_ViewBinding(SelectBonusItemView target) {
    // The item view is its own lookup root.
    this(target, target);
  }

  public SelectBonusItemView_ViewBinding(SelectBonusItemView target, View source) {
    this.target = target;

    // Only the field is set; this binding attaches no check listener to the radio button.
    target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rb_select_bonus_item, "field 'rbSelected'", RadioButton.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_select_bonus_item_amount, "field 'tvAmount'", TextView.class);
    target.tvConfig = Utils.findRequiredViewAsType(source, R.id.tv_select_bonus_item_config, "field 'tvConfig'", TextView.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_select_bonus_item_gift, "field 'tvGift'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_select_bonus_item_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectBonusItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbSelected = null;
    target.tvAmount = null;
    target.tvConfig = null;
    target.tvGift = null;
    target.tvName = null;
  }
}
