/*
 * Binds RegistrationPreviewFragment's data-processing TextView and wires two clicks: the text
 * calls onProcessingDataClick and the enter button calls onEnterClick. The binding keeps its own
 * references to both views, so unbind can remove their listeners after nulling the fragment's
 * field.
 */
package ru.drasazo.marketplace.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds the data-processing text and the two clicks of RegistrationPreviewFragment.
 */
public class RegistrationPreviewFragment_ViewBinding implements Unbinder {
  private RegistrationPreviewFragment target;

  private View buttonEnter;

  private View textDataProcessing;

  public RegistrationPreviewFragment_ViewBinding(final RegistrationPreviewFragment target, View source) {
    this.target = target;

    View view;
    // One view serves as both field and click target, so it is looked up once and then cast; the
    // description names both uses for the exception text.
    view = Utils.findRequiredView(source, R.id.text_data_processing, "field 'textDataProcessing' and method 'onProcessingDataClick'");
    target.textDataProcessing = Utils.castView(view, R.id.text_data_processing, "field 'textDataProcessing'", TextView.class);
    textDataProcessing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProcessingDataClick();
      }
    });
    // The enter button is not a field on the fragment; only this binding's buttonEnter holds it.
    view = Utils.findRequiredView(source, R.id.button_enter, "method 'onEnterClick'");
    buttonEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDataProcessing = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    textDataProcessing.setOnClickListener(null);
    textDataProcessing = null;
    buttonEnter.setOnClickListener(null);
    buttonEnter = null;
  }
}
