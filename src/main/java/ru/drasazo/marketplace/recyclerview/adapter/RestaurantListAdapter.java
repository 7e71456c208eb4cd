/*
 * Lists restaurants as image cards showing name and address. When a restaurant has a photo, the
 * card also shows that photo as background and its organization's logo as icon. setRestaurants
 * supplies the rows and setOrganizations the logo lookup, and each stores the given list and
 * refreshes every row. Any restaurant with a photo must have its organization, matched by
 * organizationId, in the organizations list before it is bound, or binding throws. Taps report the
 * row position, which getItem maps back to a restaurant.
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
import ru.drasazo.marketplace.model.Organization;
import ru.drasazo.marketplace.model.Restaurant;

public class RestaurantListAdapter extends RecyclerView.Adapter {
    private List<Restaurant> mRestaurants;
    private List<Organization> mOrganizations;
    private RestaurantViewHolder.IMenuItemClicks mListener;
    private AQuery aQuery;

    public RestaurantListAdapter(Context context, RestaurantViewHolder.IMenuItemClicks listener){
        mListener = listener;
        // Both lists start empty, so no rows appear until setRestaurants is called.
        mRestaurants = new ArrayList<>();
        mOrganizations = new ArrayList<>();
        aQuery = new AQuery(context);
    }

    /**
     * Keeps the caller's list by reference. Null gives zero rows through getItemCount.
     */
    public void setRestaurants(List<Restaurant> restaurants) {
        mRestaurants = restaurants;
        notifyDataSetChanged();
    }

    public void setOrganizations(List<Organization> organizations) {
        mOrganizations = organizations;
        notifyDataSetChanged();
    }

    public Restaurant getItem(int index) {
        return mRestaurants.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restaurant_list_image_item, parent, false);
        return new RestaurantViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RestaurantViewHolder restaurantHolder = (RestaurantViewHolder) holder;
        Restaurant restaurant = getItem(position);

        restaurantHolder.tvRestaurantName.setText(restaurant.getName());

        // Both branches set visibility because holders are reused. GONE removes the address's
        // space when it is null or empty.
        String address = restaurant.getAddress();
        if (address != null && !address.isEmpty()) {
            restaurantHolder.tvRestaurantDescription.setText(address);
            restaurantHolder.tvRestaurantDescription.setVisibility(View.VISIBLE);
        } else {
            restaurantHolder.tvRestaurantDescription.setVisibility(View.GONE);
        }

        // The icon is fetched only when there is a photo. Otherwise the background gets a color
        // and the icon is cleared.
        if (restaurant.getPhoto() != null && !restaurant.getPhoto().isEmpty()) {
            // Photo at width 400 with the progress bar shown while it loads, and the logo at width
            // 200. Both are cached in memory and on disk.
            aQuery.id(restaurantHolder.ivBackground).progress(restaurantHolder.pbImageLoading).image(restaurant.getPhoto(), true, true, 400, AQuery.INVISIBLE);
            aQuery.id(restaurantHolder.ivIcon).image(getIconUrl(restaurant), true, true, 200, AQuery.INVISIBLE);
        } else {
            // Resets both views so a reused holder shows no image from an earlier row.
            aQuery.id(restaurantHolder.ivBackground).image(R.color.menu_item_background);
            aQuery.id(restaurantHolder.ivIcon).clear();
        }
    }

    @Override
    public int getItemCount() {
        return mRestaurants == null ? 0 : mRestaurants.size();
    }

    /**
     * Called only for restaurants with a photo, so only those need a matching organization. A
     * missing one makes getOrganization throw.
     */
    private String getIconUrl(Restaurant restaurant) {
        return getOrganization(restaurant.getOrganizationId()).getLogoMediumUrl();
    }

    /**
     * A linear scan in list order. The first organization with the id is returned.
     */
    private Organization getOrganization(long organizationId) {
        for (Organization organization : mOrganizations) {
            if (organization.getId() == organizationId) {
                return organization;
            }
        }

        throw new IllegalStateException("Organization not found");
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
            // Gives the current adapter position, which getItem turns back into the tapped
            // restaurant.
            mListener.onCategoryClicked(getAdapterPosition());
        }

        public interface IMenuItemClicks {
            void onCategoryClicked(int position);
        }
    }
}
