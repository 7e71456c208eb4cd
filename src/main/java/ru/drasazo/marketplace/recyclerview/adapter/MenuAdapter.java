/*
 * Feeds a RecyclerView of menu category cards from a list of Category objects. A click on a card
 * reports its adapter position to the IMenuItemClicks listener given to the constructor.
 * onBindViewHolder sets the name, dish count, photo and card height. Boolean resources switch the
 * gradient and the taller parent cards on or off. setData replaces the list by reference and
 * redraws every item.
 */
package ru.drasazo.marketplace.recyclerview.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Category;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private AQuery aQuery;


    private List<Category> mCategories;
    private CategoryViewHolder.IMenuItemClicks mListener;

    public MenuAdapter(Context context, CategoryViewHolder.IMenuItemClicks listener) {
        mContext = context;
        mListener = listener;
        mCategories = new ArrayList<>();
        aQuery = new AQuery(mContext);
    }

    public void setData(List<Category> categories) {
        this.mCategories = categories;
        notifyDataSetChanged();
    }

    /**
     * Unlike CategoryAdapter.getItem, an out-of-range position such as -1 throws instead of
     * returning null.
     */
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);

        return new MenuAdapter.CategoryViewHolder(itemLayoutView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        // Flags are read from the application context's resources on every bind.
        Resources resources = MyApplication.getContext().getResources();
        boolean withGradient = resources.getBoolean(R.bool.cards_with_gradient);
        boolean largeParentCard = resources.getBoolean(R.bool.large_parent_category_card);


        // The gradient is only ever made visible here, never hidden, so with the flag false it
        // keeps the layout's own visibility.
        if(withGradient) aQuery.id(categoryViewHolder.vGradient).visible();

        Category category = mCategories.get(position);
        categoryViewHolder.tvCategoryName.setText(category.getName());
        // The count is only written for non-parent categories that have at least one dish; other
        // cards show none. For example, 3 dishes gives the plural form of R.plurals.dish for 3.
        categoryViewHolder.tvCategoryDishesAmount.setText("");
        if(!category.isParent()) {
            int amount = category.getDishes().size();
            if (amount != 0)
                categoryViewHolder.tvCategoryDishesAmount.setText(mContext.getResources().getQuantityString(R.plurals.dish, amount, amount));
        }

        // Same AQuery call as for dish cards: memory and file caching, a target width of 400 px
        // and the view made invisible if loading fails.
        if(category.getPhotoUrl()!=null && !category.getPhotoUrl().isEmpty())
            aQuery.id(categoryViewHolder.ivBackground).progress(categoryViewHolder.pbImageLoading).image(category.getPhotoUrl(), true, true, 400, AQuery.INVISIBLE);
        else
            aQuery.id(categoryViewHolder.ivBackground).image(R.color.menu_item_background);

        // Parent categories get a 200dp tall card, the others the layout's height
        if(category.isParent() && largeParentCard){
            // 200dp is converted with the screen density, so a density of 2.0 gives 400 px. The
            // else branch must also set the height, because holders are reused between parent and
            // non-parent categories. Without it, a recycled holder would keep the tall size.
            categoryViewHolder.itemView.getLayoutParams().height = (int) (200 * resources.getDisplayMetrics().density);
        } else {
            // getDimensionPixelSize gives the layout's standard card height rounded to whole
            // pixels.
            categoryViewHolder.itemView.getLayoutParams().height = resources.getDimensionPixelSize(R.dimen.menu_list_item_height);
        }

    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty.
        return mCategories == null ? 0 : mCategories.size();
    }

    /**
     * Holds the bound views and forwards a click on the content area as an adapter position, which
     * can be -1 when the holder is no longer tied to an item.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_menu_item_name)
        TextView tvCategoryName;
        @BindView(R.id.tv_menu_item_dishes_amount)
        TextView tvCategoryDishesAmount;
        @BindView(R.id.iv_menu_item_background)
        ImageView ivBackground;
        @BindView(R.id.pb_menu_list_item_image)
        ProgressBar pbImageLoading;
        @BindView(R.id.v_menu_list_item_gradient)
        View vGradient;

        private IMenuItemClicks mListener;

        public interface IMenuItemClicks {
            void onCategoryClicked(int index);
        }

        public CategoryViewHolder(View itemLayoutView, IMenuItemClicks listener) {
            super(itemLayoutView);
            // bind fills the @BindView fields and hooks onClick; the listener is read only when a
            // click happens.
            ButterKnife.bind(this, itemLayoutView);
            mListener = listener;
        }

        @OnClick(R.id.layout_menu_list_item_content)
        public void onClick() {
            mListener.onCategoryClicked(getAdapterPosition());
        }
    }
}
