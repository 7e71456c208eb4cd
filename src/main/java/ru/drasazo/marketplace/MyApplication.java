/*
 * Keeps process-wide state in statics: the application context, a cookie set and the analytics
 * trackers started at launch. onCreate fills the context and the tracker list, so the getters
 * serve values only after it has run. Each tracker starts only when its preference allows it. The
 * resource boolean is the default when no preference is stored.
 */
package ru.drasazo.marketplace;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;
import ru.drasazo.marketplace.analytics.appmetrica.AppMetricaAnalytics;
import ru.drasazo.marketplace.analytics.facebook.FacebookAnalytics;
import ru.drasazo.marketplace.util.AppPreferences;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, because only onCreate assigns it.
     */
    private static Context sContext;
    /**
     * Starts as an empty set, and the setter turns null into a new empty set, so getCookies never
     * returns null.
     */
    private static Set<String> sCookies = new HashSet<>();
    /**
     * Cleared at the start of onCreate, then filled with zero, one or two trackers in a fixed
     * order: AppMetrica, then Facebook.
     */
    private static final List<AnalyticsProvider.IAnalytics> sAnalytics = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        // Each tracker is listed only after its SDK is started, as the settings allow.
        sAnalytics.clear();
        // A stored preference wins; the resource boolean is read only as the fallback when that
        // key has never been written.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(AppPreferences.PREF_IS_APPMETRICA_SDK_ENABLED,
                getResources().getBoolean(R.bool.appmetrica_sdk_enabled))) {
            // The SDK is activated with the API key from string resources before its tracker is
            // listed, so a listed tracker always has a running SDK.
            YandexMetrica.activate(sContext,
                    YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build());
            sAnalytics.add(new AppMetricaAnalytics());
        }
        if (preferences.getBoolean(AppPreferences.PREF_IS_FACEBOOK_SDK_ENABLED,
                getResources().getBoolean(R.bool.facebook_sdk_enabled))) {
            // The application id must be set before sdkInitialize, which reads it.
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(sContext);
            sAnalytics.add(new FacebookAnalytics());
        }
    }

    /**
     * Null if called before onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    public static Set<String> getCookies() {
        return sCookies;
    }

    /**
     * The given set itself is kept, not a copy, so later changes to it by the caller show through
     * getCookies.
     */
    public static void setCookies(Set<String> cookies) {
        sCookies = cookies != null ? cookies : new HashSet<>();
    }

    /**
     * Hands out the live list, not a copy; it is empty when both SDK preferences are off.
     */
    public static List<AnalyticsProvider.IAnalytics> getInitializedAnalytics() {
        return sAnalytics;
    }
}
