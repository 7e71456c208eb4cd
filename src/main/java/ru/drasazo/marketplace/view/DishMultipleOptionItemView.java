package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;

import ru.drasazo.marketplace.R;

/**
 * Option row with a check box, for options where several values can be chosen.
 */
public class DishMultipleOptionItemView extends DishOptionItemView {

    public DishMultipleOptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkButton = findViewById(R.id.cb_dish_option_item);
    }
}
