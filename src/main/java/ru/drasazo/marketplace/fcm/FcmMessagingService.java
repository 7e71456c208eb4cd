package ru.drasazo.marketplace.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.drasazo.marketplace.activity.OrderActivity;
import ru.drasazo.marketplace.data.LaunchOptionsStore;
import ru.drasazo.marketplace.model.OrderRate;

/**
 * Keeps the push token for the basket and turns an order message into the order page's refresh
 * broadcast and, when it asks for a rate, a pending OrderRate for MainActivity.
 */
public class FcmMessagingService extends FirebaseMessagingService {
    public static final String PREF_FCM_TOKEN = "fcm_token";

    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_RECEIVED_URL = "received_url";
    public static final String KEY_RATE_URL = "rate_url";

    /**
     * The push token kept in the preferences, or null when none was received.
     */
    public static String getPushToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FCM_TOKEN, null);
    }

    @Override
    public void onNewToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_FCM_TOKEN, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String orderId = data.get(KEY_ORDER_ID);
        if (orderId == null) {
            return;
        }
        // Messages arrive off the main thread; the screens take the rate request on it.
        if (data.get(KEY_RATE_URL) != null) {
            OrderRate orderRate = new OrderRate(Long.parseLong(orderId), data.get(KEY_RECEIVED_URL), data.get(KEY_RATE_URL));
            new Handler(Looper.getMainLooper()).post(() -> LaunchOptionsStore.get().setOrderRate(orderRate));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(OrderActivity.ACTION));
    }
}
