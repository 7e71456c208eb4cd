package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;

import ru.drasazo.marketplace.R;

/**
 * Option row with a radio button, for options where one value is chosen.
 */
public class DishSingleOptionItemView extends DishOptionItemView {

    public DishSingleOptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkButton = findViewById(R.id.rb_dish_option_item);
    }
}
