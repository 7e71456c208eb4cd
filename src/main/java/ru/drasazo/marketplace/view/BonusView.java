package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ru.drasazo.marketplace.model.basket.promo.bonus.Bonus;

/**
 * Base of the views that show one bonus of a promo. Each subclass is the root of its own layout
 * and is bound here, once its children are inflated.
 */
public abstract class BonusView<T extends Bonus> extends LinearLayout {

    public BonusView(Context context) {
        super(context);
    }

    public BonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BonusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public abstract void setBonus(T bonus);

    /**
     * Views without colored text keep their colors.
     */
    public void setColor(int color) {
    }
}
