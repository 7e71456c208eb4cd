/*
 * Lists the choices of a select bonus as one SelectBonusItemView per choice inside a LinearLayout
 * and behaves like a radio group on clicks. When the number of choices is unchanged, setBonus
 * rebinds the existing rows; otherwise it rebuilds them and checks each row whose dish id equals
 * the bonus's selected dish id. The click handler on each row unchecks the other rows, checks the
 * clicked one and reports its dish id to the listener.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonus;
import ru.drasazo.marketplace.model.basket.promo.bonus.SelectBonusChoice;

public class SelectBonusView extends BonusView<SelectBonus> {
    /**
     * Holds the last bonus passed to setBonus, and its choice count decides whether the next call
     * can reuse the existing rows.
     */
    private SelectBonus mBonus;

    public interface OnSelectedDishChangedListener {
        void onSelectedDishChanged(Long dishId);
    }

    private OnSelectedDishChangedListener mListener;

    @BindView(R.id.layout_select_bonus_content)
    LinearLayout layoutContent;

    public SelectBonusView(Context context) {
        super(context);
    }

    public SelectBonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectBonusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnCheckedChangeListener(OnSelectedDishChangedListener listener) {
        mListener = listener;
    }

    /**
     * Clicking an unchecked row unchecks every other item row with animation and then checks the
     * clicked one, while clicking a row that is already checked changes no state. In both cases
     * the listener receives the clicked row's dish id, so it also fires on repeat clicks.
     */
    private void addChoiceView(SelectBonusItemView choiceView) {
        layoutContent.addView(choiceView);
        choiceView.setOnClickListener(view -> {
            SelectBonusItemView itemView = (SelectBonusItemView) view;
            if (!itemView.isChecked()) {
                for (int i = 0; i < layoutContent.getChildCount(); i++) {
                    if (layoutContent.getChildAt(i) instanceof SelectBonusItemView && !itemView.equals(layoutContent.getChildAt(i))) {
                        ((SelectBonusItemView)layoutContent.getChildAt(i)).setChecked(false, true);
                    }
                }
                itemView.setChecked(true, true);
            }
            if (mListener != null) {
                mListener.onSelectedDishChanged(itemView.getBonusChoice().getDishId());
            }
        });
    }

    @Override
    public void setBonus(SelectBonus bonus) {
        // A null bonus, null choices or an empty list clears all rows and stores the bonus, so the
        // next non-empty bonus goes through a full rebuild.
        if (bonus == null || bonus.getChoices() == null || bonus.getChoices().size() == 0) {
            mBonus = bonus;
            layoutContent.removeAllViews();
            return;
        }

        Long selectedDishId = bonus.getSelectedDishId();

        // Reuse the existing item views when the number of choices is unchanged
        boolean updateOnly = false;
        // Child i is paired with choice i, so any child that is not an item row stops reuse and
        // forces a rebuild. For example, going from three choices to three choices rebinds the
        // rows in place without touching their checked state, while going from two to three
        // rebuilds every row.
        if (mBonus != null && mBonus.getChoices() != null && mBonus.getChoices().size() == bonus.getChoices().size()) {
            updateOnly = true;
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                if (layoutContent.getChildAt(i) instanceof SelectBonusItemView) {
                    ((SelectBonusItemView) layoutContent.getChildAt(i)).setBonusChoice(bonus.getChoices().get(i));
                } else {
                    updateOnly = false;
                    break;
                }
            }
        }

        mBonus = bonus;

        if (!updateOnly) {
            layoutContent.removeAllViews();
            for (SelectBonusChoice choice : mBonus.getChoices()) {
                // The row is inflated without a parent, so explicit layout params give it the full
                // width and the height of its content.
                SelectBonusItemView itemView = (SelectBonusItemView) LayoutInflater.from(getContext()).inflate(R.layout.select_bonus_item, null, false);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                itemView.setBonusChoice(choice);
                // The row is checked before it is added, with no animation, so the first selection
                // appears at once; a null selected dish id checks no row.
                if (choice.getDishId().equals(selectedDishId)) {
                    itemView.setChecked(true, false);
                }
                addChoiceView(itemView);
            }
        }
    }
}
