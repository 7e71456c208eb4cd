package ru.drasazo.marketplace;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.drasazo.marketplace.analytics.AnalyticsProvider;

public class MyApplication extends Application {

    private static Context sContext;
    private static Set<String> sCookies = new HashSet<>();
    private static final List<AnalyticsProvider.IAnalytics> sAnalytics = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Set<String> getCookies() {
        return sCookies;
    }

    public static void setCookies(Set<String> cookies) {
        sCookies = cookies != null ? cookies : new HashSet<>();
    }

    public static List<AnalyticsProvider.IAnalytics> getInitializedAnalytics() {
        return sAnalytics;
    }
}
