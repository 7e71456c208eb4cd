/*
 * Shows a free-dish bonus card: setBonus writes the bonus name, its config text and the amount as
 * x followed by the number, and setColor applies one text color to all four labels, including the
 * gift label that setBonus leaves untouched.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.promo.bonus.FreeDishBonus;
import ru.drasazo.marketplace.util.DateTimeUtil;

public class FreeDishBonusView extends BonusView<FreeDishBonus> {
    @BindView(R.id.tv_free_dish_bonus_name) TextView tvName;
    @BindView(R.id.tv_free_dish_bonus_config) TextView tvConfig;
    @BindView(R.id.tv_free_dish_bonus_amount) TextView tvAmount;
    @BindView(R.id.tv_free_dish_bonus_gift) TextView tvGift;

    public FreeDishBonusView(Context context) {
        super(context);
    }

    public FreeDishBonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeDishBonusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBonus(FreeDishBonus bonus) {
        tvName.setText(bonus.getName());
        tvConfig.setText(bonus.getConfigText());
        // DateTimeUtil.RU is the locale handed to String.format; an amount of 2 prints as x2.
        tvAmount.setText(String.format(DateTimeUtil.RU, "x%d", bonus.getAmount()));
    }

    public void setColor(int color) {
        tvName.setTextColor(color);
        tvConfig.setTextColor(color);
        tvAmount.setTextColor(color);
        tvGift.setTextColor(color);
    }
}
