/*
 * Binds FormPickupComponent's radio group of pickers to its field and clears it on unbind. The
 * one-argument constructor searches the component itself.
 */
package ru.drasazo.marketplace.components;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class FormPickupComponent_ViewBinding implements Unbinder {
  private FormPickupComponent target;

  public FormPickupComponent_ViewBinding(FormPickupComponent target) {
    // The component is its own source, so the group must already be inflated as its child.
    this(target, target);
  }

  public FormPickupComponent_ViewBinding(FormPickupComponent target, View source) {
    this.target = target;

    target.layoutPickers = Utils.findRequiredViewAsType(source, R.id.layout_pickers, "field 'layoutPickers'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    FormPickupComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so unbind works once only.
    this.target = null;

    target.layoutPickers = null;
  }
}
