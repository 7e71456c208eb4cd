/*
 * Shows orders as list rows, each with a dish count, the final sum as a currency string, a status
 * or delivery-time label and a photo. The Realm-backed base class supplies the orders through
 * getItem and getItemCount. Rows are inflated from order_list_item and bound through
 * OrderViewHolder, and a tap on a row's content area passes the row position to the listener given
 * at construction. One AQuery instance, made from the same context, loads the images for every
 * row.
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

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import ru.drasazo.marketplace.R;
import ru.drasazo.marketplace.model.Order;
import ru.drasazo.marketplace.model.OrderItem;
import ru.drasazo.marketplace.util.DateTimeUtil;

public class OrderAdapter extends RealmRecyclerViewAdapter<Order> {

    private Context mContext;
    private OrderViewHolder.IOrderItemClicks mListener;
    private AQuery aQuery;

    public OrderAdapter(Context context, OrderViewHolder.IOrderItemClicks listener){
        mContext = context;
        mListener = listener;
        aQuery = new AQuery(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder)viewHolder;

        Order order = getItem(position);

        // If the order is not valid, the row gets no new data at all.
        if(order.isValid()) {

            // Only valid items are counted. For items with amounts 2 and 3, the value 5 both picks
            // the plural form and fills the format argument.
            int amount = 0;
            for (OrderItem orderItem : order.getItems()) {
                if (orderItem.isValid()) {
                    amount += orderItem.getAmount();
                }
            }
            holder.tvAmount.setText(mContext.getResources().getQuantityString(R.plurals.dish, amount, amount));

            // Formats with the default locale's currency, then removes a zero fraction. In a US
            // locale 1005.0 becomes "$1,005.00" and then "$1,005", while "$1,005.50" keeps its
            // cents. The lookahead keeps ",00" inside a grouping such as "1,005" from being
            // removed, because a digit follows it there.
            float price = order.getFinalSum();
            Currency currency = Currency.getInstance(Locale.getDefault());
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            numberFormat.setCurrency(currency);
            String priceString = numberFormat.format(price).replaceAll(",00(?!\\d)","").replaceAll("\\.00(?!\\d)","");
            holder.tvPrice.setText(priceString);

            // A null status sets no text. "complete" and "undo" get fixed strings. Any other
            // status shows the delivery time, worded as takeaway when isTakeaway is true, and sets
            // nothing when getDeliveryAt is null.
            if (order.getStatus() != null) {
                switch (order.getStatus()) {
                    case "complete":
                        holder.tvStatus.setText(mContext.getString(R.string.order_item_status_completed));
                        break;
                    case "undo":
                        holder.tvStatus.setText(mContext.getString(R.string.order_item_status_undo));
                        break;
                    default:
                        if (order.isTakeaway() && order.getDeliveryAt() != null) {
                            holder.tvStatus.setText(DateTimeUtil.getTakeawayAsString(order.getDeliveryAt()));
                        } else if (order.getDeliveryAt() != null){
                            holder.tvStatus.setText(DateTimeUtil.getDeliveryAsString(order.getDeliveryAt()));
                        }
                        break;
                }
            }

            // The photo comes only from the first item. An empty list, a null first item or no
            // photo shows the layout's placeholder.
            aQuery.id(holder.ivBackground).image(R.drawable.order_placeholder);
            // Guards against null items, an empty list and a null first entry before get(0) is
            // read.
            if (order.getItems() != null
                    && order.getItems().size() > 0
                    && order.getItems().get(0) != null) {
                String photoUrl = order.getItems().get(0).getDishPhotoUrl();
                if (photoUrl != null) {
                    // Loads over the placeholder, caching in memory and on disk, with target width
                    // 400 and the progress bar shown while loading. AQuery.INVISIBLE is passed as
                    // the fallback.
                    aQuery.id(holder.ivBackground).progress(holder.pbImageLoading).image(photoUrl, true, true, 400, AQuery.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts come from the base class's Realm adapter, and the list is empty while that
        // adapter is null.
        if (getRealmAdapter() != null) {
            return getRealmAdapter().getCount();
        }
        return 0;
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order_list_item_status)
        TextView tvStatus;
        @BindView(R.id.tv_order_list_item_amount)
        TextView tvAmount;
        @BindView(R.id.tv_order_list_item_price)
        TextView tvPrice;
        @BindView(R.id.iv_order_list_item_background)
        ImageView ivBackground;
        @BindView(R.id.pb_order_list_item_image)
        ProgressBar pbImageLoading;

        private IOrderItemClicks listener;

        public OrderViewHolder(View view, IOrderItemClicks listener) {
            super(view);
            ButterKnife.bind(this, view);
            this.listener = listener;
        }

        @OnClick(R.id.layout_list_item_content)
        public void onClick() {
            // Reports the row's current adapter position, which can differ from the position it
            // was bound at.
            listener.onOrderClicked(getAdapterPosition());
        }

        public interface IOrderItemClicks {
            void onOrderClicked(int position);
        }
    }
}
