/*
 * Looks up FormCourierComponent's views by id in a source view and stores them in the component's
 * package-private fields. It also sends clicks on the delivery-address row to pickPlace. unbind
 * clears the fields and the listener, and it may run only once.
 */
package ru.drasazo.marketplace.components;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class FormCourierComponent_ViewBinding implements Unbinder {
  private FormCourierComponent target;

  private View viewLayoutDeliveryAddress;

  public FormCourierComponent_ViewBinding(FormCourierComponent target) {
    // Uses the component itself as the view to search.
    this(target, target);
  }

  public FormCourierComponent_ViewBinding(final FormCourierComponent target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view has another
    // type, so the layout must contain all six views.
    target.editFlat = Utils.findRequiredViewAsType(source, R.id.edit_flat, "field 'editFlat'", EditText.class);
    target.editPorch = Utils.findRequiredViewAsType(source, R.id.edit_porch, "field 'editPorch'", EditText.class);
    target.editFloor = Utils.findRequiredViewAsType(source, R.id.edit_floor, "field 'editFloor'", EditText.class);
    target.imageLocation = Utils.findRequiredViewAsType(source, R.id.image_location, "field 'imageLocation'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
    // Kept in a field so unbind can remove its click listener.
    viewLayoutDeliveryAddress = Utils.findRequiredView(source, R.id.layout_delivery_address, "method 'pickPlace'");
    // The debouncing listener drops clicks arriving in quick succession, so a fast double tap
    // calls pickPlace once.
    viewLayoutDeliveryAddress.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickPlace();
      }
    });
  }

  @Override
  public void unbind() {
    FormCourierComponent target = this.target;
    // A second call fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editFlat = null;
    target.editPorch = null;
    target.editFloor = null;
    target.imageLocation = null;
    target.progressBar = null;
    target.textAddress = null;

    // Removing the listener drops the anonymous listener's reference to the component.
    viewLayoutDeliveryAddress.setOnClickListener(null);
    viewLayoutDeliveryAddress = null;
  }
}
