/*
 * Declares eight string constants that serve as key names for stored flags, covering location on
 * start, two SDK switches, intro screen state, status bar icon style and whether the drawer was
 * learned.
 */
package ru.drasazo.marketplace.util;

public interface AppPreferences {

    String PREF_IS_REQUIRED_LOCATION_ON_START = "is_required_location_on_start";
    String PREF_IS_NEED_LOCATION_ON_START = "is_need_location_on_start";
    String PREF_IS_APPMETRICA_SDK_ENABLED = "is_appmetrica_sdk_enabled";
    String PREF_IS_FACEBOOK_SDK_ENABLED = "is_facebook_sdk_enabled";
    String PREF_IS_HAS_INTRO_SCREEN = "is_has_intro_screen";
    String PREF_IS_INTRO_DONE = "is_intro_done";
    String PREF_DARK_STATUS_BAR_ICONS = "dark_status_bar_icons";
    String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

}
