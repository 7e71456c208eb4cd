/*
 * Lists organizations as image cards, pairing each one with the first restaurant that has its id
 * so that restaurant's photo becomes the background. setOrganizations keeps only organizations
 * with at least one category that has dishes, and setRestaurants supplies the lookup list. Each
 * setter refreshes the whole list. Binding needs both lists: every shown organization must have a
 * matching restaurant in the list given to setRestaurants, or binding throws. Taps report the row
 * position, which getItem maps back to the filtered organization.
 */
package ru.drasazo.marketplace.recyclerview.adapter;

import android.content.Context;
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

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Category;
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;

public class OrganizationListAdapter extends RecyclerView.Adapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Organization> mOrganizations;
    /**
     * The constructor leaves this null, so setRestaurants must run before any row is bound,
     * because getFirstRestaurant iterates it.
     */
    private List<Restaurant> mRestaurants;
    private RestaurantViewHolder.IMenuItemClicks mListener;
    private AQuery aQuery;

    public OrganizationListAdapter(Context context, RestaurantViewHolder.IMenuItemClicks listener){
        mListener = listener;
        mOrganizations = new ArrayList<>();
        aQuery = new AQuery(context);
    }

    /**
     * Builds a new list instead of keeping the caller's. The break adds each organization once, at
     * its first category with dishes. Categories with 0 and 3 dishes keep it, while 0 and 0, or no
     * categories, drop it. The argument must not be null.
     */
    public void setOrganizations(List<Organization> organizations) {
        List<Organization> list = new ArrayList<>();
        for (Organization organization : organizations) {
            for (Category category : organization.getCategories()) {
                if (category.getDishes().size() != 0) {
                    list.add(organization);
                    break;
                }
            }
        }

        mOrganizations = list;
        notifyDataSetChanged();
    }

    public void setRestaurants(List<Restaurant> restaurants) {
        mRestaurants = restaurants;
        notifyDataSetChanged();
    }

    /**
     * Indexes the filtered list, so a position from onCategoryClicked maps to the organization
     * shown in that row.
     */
    public Organization getItem(int index) {
        return mOrganizations.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.restaurant_list_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restaurant_list_image_item, parent, false);
        return new RestaurantViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RestaurantViewHolder restaurantHolder = (RestaurantViewHolder) holder;
        Organization organization = mOrganizations.get(position);

        restaurantHolder.tvRestaurantName.setText(organization.getName());

        // Visibility is set in both branches because a reused holder may still carry the previous
        // row's state. GONE also frees the space the description used.
        String about = organization.getAbout();
        if (about != null && !about.isEmpty()) {
            restaurantHolder.tvRestaurantDescription.setText(about);
            restaurantHolder.tvRestaurantDescription.setVisibility(View.VISIBLE);
        } else {
            restaurantHolder.tvRestaurantDescription.setVisibility(View.GONE);
        }

        // Throws IllegalStateException when no restaurant in mRestaurants has this organization's
        // id.
        Restaurant restaurant = getFirstRestaurant(organization.getId());
        // The logo is loaded only when the restaurant has a photo. Otherwise the background gets a
        // color and the icon is cleared.
        if (restaurant.getPhoto() != null && !restaurant.getPhoto().isEmpty()) {
            // The photo is cached in memory and on disk at width 400, with the progress bar shown
            // while it loads. The icon uses the organization's medium logo at width 200.
            aQuery.id(restaurantHolder.ivBackground).progress(restaurantHolder.pbImageLoading).image(restaurant.getPhoto(), true, true, 400, AQuery.INVISIBLE);
            aQuery.id(restaurantHolder.ivIcon).image(organization.getLogoMediumUrl(), true, true, 200, AQuery.INVISIBLE);
        } else {
            // Resetting both views keeps a reused holder from showing the previous row's images.
            aQuery.id(restaurantHolder.ivBackground).image(R.color.menu_item_background);
            aQuery.id(restaurantHolder.ivIcon).clear();
        }
    }

    @Override
    public int getItemCount() {
        return mOrganizations == null ? 0 : mOrganizations.size();
    }

    /**
     * A linear scan in list order. If two restaurants share an organization, the earlier one
     * supplies the photo.
     */
    private Restaurant getFirstRestaurant(long organizationId) {
        for (Restaurant restaurant : mRestaurants) {
            if (restaurant.getOrganizationId() == organizationId) {
                return restaurant;
            }
        }

        throw new IllegalStateException("Organization not found");
    }

    /**
     * Every row is TYPE_ITEM, so onCreateViewHolder builds a RestaurantViewHolder and the cast in
     * onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View view) {
           super(view);
        }
    }

    public static class RestaurantViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_restaurant_list_item_name)
        TextView tvRestaurantName;
        @BindView(R.id.tv_restaurant_list_item_description)
        TextView tvRestaurantDescription;
        @BindView(R.id.iv_restaurant_list_item_background)
        ImageView ivBackground;
        @BindView(R.id.iv_restaurant_list_item_icon)
        ImageView ivIcon;
        @BindView(R.id.pb_restaurant_list_item_image)
        ProgressBar pbImageLoading;

        private IMenuItemClicks mListener;

        RestaurantViewHolder(View view, IMenuItemClicks listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
        }

        @OnClick(R.id.layout_restaurant_list_item_content)
        public void onClick() {
            // Passes the current adapter position, which indexes the filtered organizations
            // through getItem.
            mListener.onCategoryClicked(getAdapterPosition());
        }

        public interface IMenuItemClicks {
            void onCategoryClicked(int position);
        }
    }
}
