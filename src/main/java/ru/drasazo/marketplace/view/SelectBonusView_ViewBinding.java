/*
 * Sets SelectBonusView's layoutContent from layout_select_bonus_content and clears it on unbind; a
 * second unbind throws.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class SelectBonusView_ViewBinding implements Unbinder {
  private SelectBonusView target;

  public SelectBonusView_ViewBinding(SelectBonusView target) {
    // With no separate source, the view's own subtree is searched.
    this(target, target);
  }

  public SelectBonusView_ViewBinding(SelectBonusView target, View source) {
    this.target = target;

    // Throws with the quoted field name if the id is absent or its view is not a LinearLayout.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_select_bonus_content, "field 'layoutContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectBonusView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
  }
}
