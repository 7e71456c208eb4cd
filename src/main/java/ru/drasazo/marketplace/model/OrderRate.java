package ru.drasazo.marketplace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to rate an order: the order, the URL of the message that asked for it and the rate
 * page. It travels in an Intent to OrderActivity.
 */
public class OrderRate implements Parcelable {
    private long orderId;
    private String receivedUrl;
    private String rateUrl;

    public OrderRate(long orderId, String receivedUrl, String rateUrl) {
        this.orderId = orderId;
        this.receivedUrl = receivedUrl;
        this.rateUrl = rateUrl;
    }

    protected OrderRate(Parcel in) {
        orderId = in.readLong();
        receivedUrl = in.readString();
        rateUrl = in.readString();
    }

    public static final Creator<OrderRate> CREATOR = new Creator<OrderRate>() {
        @Override
        public OrderRate createFromParcel(Parcel in) {
            return new OrderRate(in);
        }

        @Override
        public OrderRate[] newArray(int size) {
            return new OrderRate[size];
        }
    };

    public long getOrderId() {
        return orderId;
    }

    public String getReceivedUrl() {
        return receivedUrl;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeString(receivedUrl);
        dest.writeString(rateUrl);
    }
}
