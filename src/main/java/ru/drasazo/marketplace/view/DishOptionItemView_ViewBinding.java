/*
 * Looks up the option row's name TextView by ID when constructed and nulls the field on unbind.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

/**
 * Binds the name of an option row. ButterKnife finds it for both row subclasses through their
 * superclass.
 */
public class DishOptionItemView_ViewBinding implements Unbinder {
    private DishOptionItemView target;

    /**
     * The row is its own source, so both the check box and radio button rows search their own
     * children.
     */
    public DishOptionItemView_ViewBinding(DishOptionItemView target) {
        this(target, target);
    }

    public DishOptionItemView_ViewBinding(DishOptionItemView target, View source) {
        this.target = target;

        // Throws if the ID is absent or is not a TextView, so every row layout must contain it.
        target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_dish_option_item_name, "field 'tvItemName'", TextView.class);
    }

    @Override
    public void unbind() {
        DishOptionItemView target = this.target;
        // Unbind works only once: the first call clears target and any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItemName = null;
    }
}
