package ru.drasazo.marketplace.fcm;

import android.content.Context;
import android.preference.PreferenceManager;

public class FcmMessagingService {
    public static final String PREF_FCM_TOKEN = "fcm_token";

    /**
     * The push token kept in the preferences, or null when none was received.
     */
    public static String getToken_2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FCM_TOKEN, null);
    }
}
