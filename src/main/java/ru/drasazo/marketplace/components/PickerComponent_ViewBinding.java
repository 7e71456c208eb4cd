/*
 * Binds PickerComponent's three annotated fields to views under a source view and sends clicks on
 * the name text to onNameClick. unbind nulls those fields and detaches that listener, and a second
 * unbind throws.
 */
package ru.drasazo.marketplace.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class PickerComponent_ViewBinding implements Unbinder {
  private PickerComponent target;

  private View view7f090261;

  public PickerComponent_ViewBinding(PickerComponent target) {
    // The component is its own source, so views are searched among its children.
    this(target, target);
  }

  public PickerComponent_ViewBinding(final PickerComponent target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, so the layout must contain
    // all three views.
    view = Utils.findRequiredView(source, R.id.text_name, "field 'mTextName' and method 'onNameClick'");
    target.mTextName = Utils.castView(view, R.id.text_name, "field 'mTextName'", TextView.class);
    // Kept so unbind can still reach the view after the target's field is nulled.
    view7f090261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNameClick();
      }
    });
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", RadioButton.class);
    target.mImageClose = Utils.findRequiredViewAsType(source, R.id.image_close, "field 'mImageClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    PickerComponent target = this.target;
    // The target is cleared just below, so any repeated call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mRadioButton = null;
    target.mImageClose = null;

    view7f090261.setOnClickListener(null);
    view7f090261 = null;
  }
}
