/*
 * Binds FormContactsComponent's name field, phone field and error text to its fields, and clears
 * them on unbind. The one-argument constructor searches the component's own view tree.
 */
package ru.drasazo.marketplace.components;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class FormContactsComponent_ViewBinding implements Unbinder {
  private FormContactsComponent target;

  public FormContactsComponent_ViewBinding(FormContactsComponent target) {
    // The component serves as both the target and the source, so its children must already be
    // inflated.
    this(target, target);
  }

  public FormContactsComponent_ViewBinding(FormContactsComponent target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    // The error text is required like the inputs; a layout without it fails binding.
    target.textError = Utils.findRequiredViewAsType(source, R.id.form_error_text, "field 'textError'", TextView.class);
  }

  @Override
  public void unbind() {
    FormContactsComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw.
    this.target = null;

    target.editName = null;
    target.editPhone = null;
    target.textError = null;
  }
}
