/*
 * Connects DishView's annotated fields to the views with matching ids inside source and routes
 * taps on the add-dish layout to addDish; unbind undoes both. The one-argument constructor uses
 * the DishView itself as the source, and every lookup is a required one whose description string
 * names the field, and for the add layout also the method, for error messages.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.drasazo.marketplace.R;

public class DishView_ViewBinding implements Unbinder {
    private DishView target;

    /**
     * Kept apart from target.layoutAddDish so unbind can still remove the click listener after the
     * target's fields are nulled.
     */
    private View layoutAddDishView;

    public DishView_ViewBinding(DishView target) {
        this(target, target);
    }

    public DishView_ViewBinding(final DishView target, View source) {
        this.target = target;

        target.tvDishDescription = Utils.findRequiredViewAsType(source, R.id.dish_description, "field 'tvDishDescription'", TextView.class);
        target.tvDishPriceWeight = Utils.findRequiredViewAsType(source, R.id.dish_price_weight, "field 'tvDishPriceWeight'", TextView.class);
        target.tvDishValidation = Utils.findRequiredViewAsType(source, R.id.tv_dish_validation, "field 'tvDishValidation'", TextView.class);
        target.tvButton = Utils.findRequiredViewAsType(source, R.id.tv_dish_btn, "field 'tvButton'", TextView.class);
        target.ivDishPhoto = Utils.findRequiredViewAsType(source, R.id.dish_photo, "field 'ivDishPhoto'", ImageView.class);
        target.layoutOptions = Utils.findRequiredViewAsType(source, R.id.dish_options, "field 'layoutOptions'", LinearLayout.class);
        target.layoutDescription = Utils.findRequiredViewAsType(source, R.id.layout_dish_description, "field 'layoutDescription'", LinearLayout.class);
        target.layoutValidation = Utils.findRequiredViewAsType(source, R.id.layout_dish_validation, "field 'layoutValidation'", RelativeLayout.class);
        // Looked up once as a plain View and then cast, because the same view backs both the
        // layoutAddDish field and the addDish click handler.
        View view = Utils.findRequiredView(source, R.id.layout_dish_add_dish, "field 'layoutAddDish' and method 'addDish'");
        target.layoutAddDish = Utils.castView(view, R.id.layout_dish_add_dish, "field 'layoutAddDish'", RelativeLayout.class);
        layoutAddDishView = view;
        // ButterKnife's debouncing listener drops a tap that arrives right after another before
        // calling addDish.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDish();
            }
        });
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_dish_btn_loading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DishView target = this.target;
        // Unbinding is one-shot: target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDishDescription = null;
        target.tvDishPriceWeight = null;
        target.tvDishValidation = null;
        target.tvButton = null;
        target.ivDishPhoto = null;
        target.layoutOptions = null;
        target.layoutDescription = null;
        target.layoutValidation = null;
        target.layoutAddDish = null;
        target.collapsingToolbar = null;
        target.pbLoading = null;

        // Detaching the listener drops the view's reference back to the target.
        layoutAddDishView.setOnClickListener(null);
        layoutAddDishView = null;
    }
}
