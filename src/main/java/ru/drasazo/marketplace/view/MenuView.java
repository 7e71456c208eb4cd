/*
 * Shows the catalog menu list, and hides its progress bar only after both the category list and
 * the basket have arrived from the view model. setViewModel replaces any earlier subscriptions
 * with two bindings. Each callback sets its own flag, and whichever runs second swaps the spinner
 * for the list. Tapping a row looks up the category's children in MenuStore: a leaf or a single
 * child is selected directly, while a category with several children is opened as a parent.
 */
package ru.drasazo.marketplace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.activity.MainActivity;
import ru.drasazo.marketplace.data.MenuStore;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.recyclerview.PreCachingLayoutManager;
import ru.drasazo.marketplace.recyclerview.adapter.MenuAdapter;
import ru.drasazo.marketplace.util.RxBinderUtil;
import ru.drasazo.marketplace.viewmodel.MenuViewModel;

/**
 * Присходит инициализация элементов меню
 */

public class MenuView extends FrameLayout {

  private static final String TAG = MenuView.class.getSimpleName();

  @BindView(R.id.rv_menu)
  RecyclerView recyclerView;
  @BindView(R.id.pb_menu)
  ProgressBar progressBar;

  private final RxBinderUtil rxBinderUtil = new RxBinderUtil(this);

  private MenuViewModel viewModel;

  private MenuAdapter menuAdapter;

  private boolean categoriesLoaded;
  private boolean basketLoaded;

  public MenuView(Context context) {
    super(context);
  }

  public MenuView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Binding has to come first, because recyclerView and progressBar are null until ButterKnife
    // fills them.
    ButterKnife.bind(this);

    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new PreCachingLayoutManager(getContext()));
    menuAdapter = new MenuAdapter(getContext(),
        position -> {
          if (viewModel != null) {
            Category category = menuAdapter.getItem(position);

            List<Category> children = MenuStore.get().getCategoriesByParentCategoryId(category.getId());
            if (children.size() == 0)
              viewModel.selectCategory(category);
            else {
              if (children.size() == 1)
                viewModel.selectCategory(children.get(0));

              if (children.size() > 1)
                viewModel.selectParentCategory(category);
            }
          }
        });
    recyclerView.setAdapter(menuAdapter);
  }

  public void setViewModel(MenuViewModel viewModel) {
    this.viewModel = viewModel;
    // Clearing first drops subscriptions to the previous view model, and passing null leaves the
    // view unbound.
    this.rxBinderUtil.clear();
    if (this.viewModel != null) {
      rxBinderUtil.bindProperty(this.viewModel.getCategories(), this::setCategories);
      rxBinderUtil.bindProperty(this.viewModel.getBasket(), this::onBasketLoad);
    }
  }

  private void setCategories(final List<Category> categories) {
    // A single invalid category makes the whole list be skipped: no data is set, the flag stays
    // false and the spinner remains.
    for (Category category : categories)
      if (!category.isValid()) {
        return;
      }

    categoriesLoaded = true;
    if (basketLoaded) {
      progressBar.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
    menuAdapter.setData(categories);
  }

  private void onBasketLoad(Basket basket) {
    // The context must be a MainActivity, or the cast throws. afterFragmentComplete is called on
    // each basket emission for which the activity reports its fragment as not loaded.
    MainActivity mainActivity = ((MainActivity) getContext());
    if (!mainActivity.getFragmentLoaded())
      mainActivity.afterFragmentComplete();

    basketLoaded = true;
    if (categoriesLoaded) {
      progressBar.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }
  }
}
