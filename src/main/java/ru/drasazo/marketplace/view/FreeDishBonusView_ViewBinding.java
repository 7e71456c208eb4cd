/*
 * Fills the four text-view fields of a FreeDishBonusView by id from source and nulls them again on
 * unbind; with one argument the bonus view is its own source, and each lookup is required.
 */
package ru.drasazo.marketplace.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.drasazo.marketplace.R;

public class FreeDishBonusView_ViewBinding implements Unbinder {
    private FreeDishBonusView target;

    public FreeDishBonusView_ViewBinding(FreeDishBonusView target) {
        this(target, target);
    }

    public FreeDishBonusView_ViewBinding(FreeDishBonusView target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_free_dish_bonus_name, "field 'tvName'", TextView.class);
        target.tvConfig = Utils.findRequiredViewAsType(source, R.id.tv_free_dish_bonus_config, "field 'tvConfig'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_free_dish_bonus_amount, "field 'tvAmount'", TextView.class);
        target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_free_dish_bonus_gift, "field 'tvGift'", TextView.class);
    }

    @Override
    public void unbind() {
        FreeDishBonusView target = this.target;
        // Target is cleared before the fields, so only the first unbind succeeds and any later
        // call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvConfig = null;
        target.tvAmount = null;
        target.tvGift = null;
    }
}
