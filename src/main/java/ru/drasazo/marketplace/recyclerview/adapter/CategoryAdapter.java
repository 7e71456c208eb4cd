/*
 * Feeds a RecyclerView of dish cards from a list of Dish objects. onCreateViewHolder inflates
 * category_list_item and passes the current listener to each DishViewHolder. onBindViewHolder
 * fills one card's name, price, weight, availability badge and photo. When a dish has
 * per-restaurant prices, the price comes from the restaurant that the BasketStore basket is bound
 * to, and the availability strategy decides how the dish's status shows. setData and
 * setAvailabilityStrategy both redraw every item, but setListener reaches only holders created
 * afterwards, because each holder keeps the listener it was built with.
 */
package ru.drasazo.marketplace.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;

import io.realm.RealmList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import ru.drasazo.marketplace.MyApplication;
import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.data.BasketStore;
import ru.drasazo.marketplace.model.Dish;
import ru.drasazo.marketplace.model.Price;
import ru.drasazo.marketplace.model.basket.Basket;
import ru.drasazo.marketplace.model.basket.BasketAvailability;
import ru.drasazo.marketplace.util.AvailabilityStrategy;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private AQuery aQuery;

    /**
     * Strategy read by applyStatus; a value not named in its switch leaves the badge hidden and
     * the add button shown.
     */
    private AvailabilityStrategy availabilityStrategy = AvailabilityStrategy.DEFAULT;

    /**
     * Replaced by reference in setData, not copied; getItemCount treats null as empty.
     */
    private List<Dish> mDishes;
    /**
     * Stays null when the one-argument constructor is used until setListener is called.
     */
    private DishViewHolder.ICategoryItemClicks mListener;

    public CategoryAdapter(Context context) {
        mContext = context;
        mDishes = new ArrayList<>();
        aQuery = new AQuery(mContext);
    }

    public CategoryAdapter(Context context, DishViewHolder.ICategoryItemClicks listener) {
        mContext = context;
        mDishes = new ArrayList<>();
        aQuery = new AQuery(mContext);
        mListener = listener;
    }

    /**
     * The caller's list is kept as is, so later changes to it are not shown until another notify
     * happens.
     */
    public void setData(List<Dish> dishes) {
        this.mDishes = dishes;
        notifyDataSetChanged();
    }

    public AvailabilityStrategy getAvailabilityStrategy() {
        return availabilityStrategy;
    }

    public void setAvailabilityStrategy(AvailabilityStrategy availabilityStrategy) {
        this.availabilityStrategy = availabilityStrategy;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for an out-of-range index, such as -1 from a holder that no
     * longer belongs to an item.
     */
    public Dish getItem(int index){
        try {
            return mDishes.get(index);
        } catch (IndexOutOfBoundsException e){
            return null;
        }
    }

    public void setListener(DishViewHolder.ICategoryItemClicks listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);

        return new DishViewHolder(itemLayoutView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DishViewHolder dishViewHolder = (DishViewHolder) holder;

        // Read on every bind; when false nothing is changed here, so the gradient keeps the
        // visibility the layout or an earlier bind gave it.
        boolean cardsWithGradient = MyApplication.getContext().getResources().getBoolean(R.bool.cards_with_gradient);
        if(cardsWithGradient) aQuery.id(dishViewHolder.vGradient).visible();
        Dish currentDish = mDishes.get(position);
        aQuery.id(dishViewHolder.tvDishName).text(currentDish.getName());

        // getPrice is the fallback when no matching per-restaurant price is found.
        String price = currentDish.getPrice();
        RealmList<Price> prices = currentDish.getPrices();
        if(prices != null && prices.size() > 0) {

            // Use the first visible price of the restaurant the basket is bound to
            Basket basket = BasketStore.get().getBasket();
            // Only the first availability entry's restaurant is used, and the loop takes the first
            // price for it that is not hidden. Example: with basket restaurant 5 and prices for 5
            // (hidden, "300") and 5 (visible, "350"), the card shows 350.
            if (basket.getAvailability().size() > 0) {
                Long restaurantId = basket.getAvailability().get(0).getRestaurantId();

                for (Price restaurantPrice : prices) {
                    // Long.equals compares the values, unlike == on boxed Longs.
                    if (restaurantPrice.getRestaurantId().equals(restaurantId) && !restaurantPrice.getHidden()) {
                        price = restaurantPrice.getPrice();
                        break;
                    }
                }
            }
        }
        // A price string that fails to parse is shown as zero.
        Double finalPrice = 0.0;
        try {
            finalPrice = Double.parseDouble(price);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }

        String stringPrice;
        // Both the currency and the number pattern follow the default locale.
        Currency currency = Currency.getInstance(Locale.getDefault());
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        stringPrice = format.format(finalPrice);
        // Strips a zero fraction with either decimal separator: "$1,000.00" becomes "$1,000" and
        // "12,00" becomes "12". The lookahead keeps the ",00" in "$1,000" because a digit follows
        // it, and "12,50" is left unchanged.
        stringPrice = stringPrice.replaceAll(",00(?!\\d)", "").replaceAll("\\.00(?!\\d)", "");

        aQuery.id(dishViewHolder.tvDishPrice).text(stringPrice);

        // Weight stays 0 if the string doesn't parse, and 0 or less leaves the weight text empty;
        // "250" fills R.string.gram with 250.
        int weight = 0;
        try {
            weight = Integer.parseInt(currentDish.getWeight());
        } catch (NumberFormatException ignored){

        }

        aQuery.id(dishViewHolder.tvDishWeight).text(weight>0 ? mContext.getResources().getString(R.string.gram, weight) : "");

        applyStatus(currentDish.getStatus(), dishViewHolder);

            // AQuery loads with memory and file caching, a target width of 400 px for downsampling
            // and the view made invisible if loading fails. The progress bar shows while it loads.
            if(currentDish.getPhotoUrl()!=null && !currentDish.getPhotoUrl().isEmpty())
                aQuery.id(dishViewHolder.ivBackground).progress(dishViewHolder.pbImageLoading).image(currentDish.getPhotoUrl(), true, true, 400, AQuery.INVISIBLE);
            else
                aQuery.id(dishViewHolder.ivBackground).image(R.color.menu_item_background);
    }

    /**
     * Turns the current strategy and a dish's status into badge text, badge visibility and
     * add-button visibility. Each case starts from no text, badge gone and button visible and
     * overrides only what it needs, and all three views are written at the end, so a recycled
     * holder never keeps an earlier dish's badge. HIDE_DISH badges only CALL.
     * SHOW_BADGE_HIDE_BUTTON also badges NOT_AVAILABLE and hides the add button for it.
     * SHOW_BADGE_SHOW_BUTTON badges both and keeps the button.
     */
    private void applyStatus(BasketAvailability.Status status, DishViewHolder dishViewHolder){
        String statusString = "";
        int badgeVisibility = View.GONE;
        int addButtonVisibility = View.VISIBLE;

        switch (availabilityStrategy){
            case HIDE_DISH:
                switch (status){
                    case CALL:
                        statusString = mContext.getString(R.string.dish_check_availability);
                        badgeVisibility = View.VISIBLE;
                        break;
                }
                break;
            case SHOW_BADGE_HIDE_BUTTON:
                switch (status){
                    case NOT_AVAILABLE:
                        statusString = mContext.getString(R.string.dish_not_available);
                        badgeVisibility = View.VISIBLE;
                        addButtonVisibility = View.GONE;
                        break;
                    case CALL:
                        statusString = mContext.getString(R.string.dish_check_availability);
                        badgeVisibility = View.VISIBLE;
                        break;
                }
                break;
            case SHOW_BADGE_SHOW_BUTTON:
                switch (status){
                    case NOT_AVAILABLE:
                        statusString = mContext.getString(R.string.dish_not_available);
                        badgeVisibility = View.VISIBLE;
                        break;
                    case CALL:
                        statusString = mContext.getString(R.string.dish_check_availability);
                        badgeVisibility = View.VISIBLE;
                        break;
                }
                break;
            default:
                break;
        }

        aQuery.id(dishViewHolder.tvBadge).text(statusString);
        aQuery.id(dishViewHolder.rlBadge).visibility(badgeVisibility);
        aQuery.id(dishViewHolder.btnAddDish).visibility(addButtonVisibility);
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty.
        return mDishes == null ? 0 : mDishes.size();
    }

    /**
     * Holds the views bound by ButterKnife and forwards each click to the listener as the holder's
     * adapter position.
     */
    public static class DishViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_category_item_name) TextView tvDishName;
        @BindView(R.id.tv_category_item_price) TextView tvDishPrice;
        @BindView(R.id.tv_category_item_weight) TextView tvDishWeight;
        @BindView(R.id.iv_category_item_background) ImageView ivBackground;
        @BindView(R.id.rl_category_item_badge) RelativeLayout rlBadge;
        @BindView(R.id.tv_category_item_badge) TextView tvBadge;
        @BindView(R.id.btn_category_item_add) Button btnAddDish;
        @BindView(R.id.pb_category_item_image) ProgressBar pbImageLoading;
        @BindView(R.id.v_category_item_gradient) View vGradient;

        private ICategoryItemClicks mListener;

        /**
         * Indexes are adapter positions and can be -1 (RecyclerView.NO_POSITION) when the holder
         * is no longer tied to an item, which getItem turns into null.
         */
        public interface ICategoryItemClicks {
            void onAddDishClicked(int index);
            void onDishClicked(int index);
        }

        public DishViewHolder(View itemLayoutView, ICategoryItemClicks listener) {
            super(itemLayoutView);
            // bind fills the @BindView fields and hooks the @OnClick methods; the handlers read
            // mListener only when a click happens, so storing it afterwards is enough.
            ButterKnife.bind(this, itemLayoutView);
            mListener = listener;
        }

        @OnClick(R.id.category_item_content)
        public void onClick() {
            mListener.onDishClicked(getAdapterPosition());
        }

        @OnClick(R.id.btn_category_item_add)
        public void addDish() {
            mListener.onAddDishClicked(getAdapterPosition());
        }
    }
}
