/*
 * Shows one selectable bonus choice as a row with a radio button and four texts: name, config,
 * amount and gift. While the row is unchecked the texts sit at a quarter of full opacity, and
 * checking it fades them to full opacity. The row must be inflated from a layout so that its child
 * fields get bound. setBonusChoice fills the texts and has to run before setChecked, which logs
 * the choice name. The checked state is kept only in the radio button. Opacity is held by
 * fill-after alpha animations, not by the views' alpha property.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonusChoice;
import ru.drasazo.marketplace.util.DateTimeUtil;

public class SelectBonusItemView extends RelativeLayout {
    private static final String TAG = SelectBonusItemView.class.getSimpleName();

    private SelectBonusChoice mChoice;

    @BindView(R.id.rb_select_bonus_item)
    RadioButton rbSelected;

    @BindView(R.id.tv_select_bonus_item_amount)
    TextView tvAmount;

    @BindView(R.id.tv_select_bonus_item_config)
    TextView tvConfig;

    @BindView(R.id.tv_select_bonus_item_gift)
    TextView tvGift;

    @BindView(R.id.tv_select_bonus_item_name)
    TextView tvName;

    public SelectBonusItemView(Context context) {
        super(context);
    }

    public SelectBonusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectBonusItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The fields annotated with BindView are only set from here on, so every later method
        // depends on inflation having finished.
        ButterKnife.bind(this);

        tvGift.setText(getResources().getString(R.string.select_bonus_gift));

        rbSelected.setChecked(false);

        // This zero-length animation from 0.25 to 0.25, kept by fill-after, starts every text at
        // 25% opacity to match the unchecked radio button, and setChecked fades from this level.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.25F, 0.25F);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);

        tvName.startAnimation(alphaAnimation);
        tvConfig.startAnimation(alphaAnimation);
        tvAmount.startAnimation(alphaAnimation);
        tvGift.startAnimation(alphaAnimation);
    }

    public boolean isChecked() {
        return rbSelected.isChecked();
    }

    /**
     * The state changes only when it differs from the current one, so repeated calls with the same
     * value start no animation, and animate chooses between a 300 ms fade and an instant jump. For
     * example, setChecked(true, true) on an unchecked row checks the button and fades the texts
     * from 0.25 to 1.0 over 300 ms.
     */
    public void setChecked(boolean isChecked, boolean animate) {

        // This reads the bound choice, so setBonusChoice must already have been called.
        Log.d(TAG, String.format("%s: %b", mChoice.getName(), isChecked));

        if (isChecked && !rbSelected.isChecked()) {
            rbSelected.setChecked(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.25F, 1.0F);
            if (animate) {
                alphaAnimation.setDuration(300);
            } else {
                alphaAnimation.setDuration(0);
            }
            // Fill-after keeps the end opacity once the animation is over; without it the texts
            // would return to their unanimated look.
            alphaAnimation.setFillAfter(true);

            tvName.startAnimation(alphaAnimation);
            tvConfig.startAnimation(alphaAnimation);
            tvAmount.startAnimation(alphaAnimation);
            tvGift.startAnimation(alphaAnimation);
        } else if (!isChecked && rbSelected.isChecked()) {
            rbSelected.setChecked(false);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.25F);
            if (animate) {
                alphaAnimation.setDuration(300);
            } else {
                alphaAnimation.setDuration(0);
            }
            alphaAnimation.setFillAfter(true);

            tvName.startAnimation(alphaAnimation);
            tvConfig.startAnimation(alphaAnimation);
            tvAmount.startAnimation(alphaAnimation);
            tvGift.startAnimation(alphaAnimation);
        }
    }

    /**
     * Stores the choice for getBonusChoice and the log, hides the config line when its text is
     * null or empty, and prefixes the amount with x, so an amount of 3 reads x3.
     */
    public void setBonusChoice(SelectBonusChoice choice) {
        mChoice = choice;
        tvName.setText(mChoice.getName());
        if (mChoice.getConfigText() != null && !mChoice.getConfigText().isEmpty()) {
            tvConfig.setVisibility(VISIBLE);
            tvConfig.setText(mChoice.getConfigText());
        } else {
            tvConfig.setVisibility(GONE);
        }
        tvAmount.setText(String.format(DateTimeUtil.RU, "x%d", mChoice.getAmount()));
    }

    public SelectBonusChoice getBonusChoice() {
        return mChoice;
    }

    /**
     * One color is applied to the radio button text and to all four texts, and the opacity from
     * the animations still applies on top of it.
     */
    public void setColor(int color) {
        rbSelected.setTextColor(color);
        tvAmount.setTextColor(color);
        tvConfig.setTextColor(color);
        tvGift.setTextColor(color);
        tvName.setTextColor(color);
    }
}
