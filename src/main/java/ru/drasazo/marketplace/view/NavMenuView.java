package ru.drasazo.marketplace.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Page;

public class NavMenuView extends LinearLayout {

  // Вызывается, когда пользователь щелкает на пункте меню
  public interface OnNavClickListener {
    /**
     * Will be called when the user clicks on an item in the menu.
     * @param page of clicked item
     * @param index the index of the clicked item in the menu
     */
    void onClick(Page page, int index);
  }

  // Список пунктов для отображения в навигационном меню
  private List<Page> mItems;

  // Обратный вызов, который будет вызываться при выборе элемента навигационного меню пользователем
  private OnNavClickListener mOnClickListener;

  public NavMenuView(Context context) {
    super(context);
    mItems = new ArrayList<>();
  }

  public NavMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mItems = new ArrayList<>();
  }

  /**
   * Each item's position in mItems equals its child index only as long as every child is added
   * through addItem. iconRes is unboxed, so null throws.
   */
  public void addItem(Page page, Integer iconRes) {
    mItems.add(page);

    LayoutInflater inflater = LayoutInflater.from(getContext());
    final View view = inflater.inflate(R.layout.nav_drawer_item, this, false);

    ImageView icon = view.findViewById(R.id.nav_drawer_item_icon);
    icon.setImageResource(iconRes);

    TextView title = view.findViewById(R.id.nav_drawer_item_title);
    title.setText(page.getName());

    addView(view);

    view.setOnClickListener(v -> {
      // The index is looked up at click time rather than captured, so it reflects the current
      // child order.
      int index = NavMenuView.this.indexOfChild(view);
      selectItem(index);
      // setOnNavClickListener must be called before the first tap, or this throws.
      mOnClickListener.onClick(page, index);
    });
  }

  /**
   * Sub-items inflate a bare TextView with no icon.
   */
  public void addItem(Page page) {
    mItems.add(page);

    LayoutInflater inflater = LayoutInflater.from(getContext());
    final TextView view = (TextView) inflater.inflate(R.layout.nav_drawer_subitem, this, false);
    view.setText(page.getName());
    addView(view);

    view.setOnClickListener((v) -> {
      int index = NavMenuView.this.indexOfChild(view);
      selectItem(index);
      mOnClickListener.onClick(page, index);
    });
  }

  // Делает элемент, расположенный на определенной позиции в меню выбранным. Selected -> Текст имеет полужирный шрифт.
  public void selectItem(int index) {
    for (int i = 0; i < getChildCount(); i++) {
      // Every child must hold a view with this id, or title is null and setTypeface throws.
      TextView title = getChildAt(i).findViewById(R.id.nav_drawer_item_title);
      title.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
    }
  }

  /**
   * The index is the same one passed to OnNavClickListener.onClick.
   */
  public Page getPage(int index) {
    return mItems.get(index);
  }

  public void setOnNavClickListener(OnNavClickListener listener) {
    mOnClickListener = listener;
  }
}
