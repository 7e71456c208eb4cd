// Stand-in for the Yandex map place picker library (ru.brirevel.yandexplacepicker), which no
// registry here serves; a map picker needs a map renderer and a key. Its screen
// (PlacePickerActivity) lets the user type the place and returns it as the result.
package ru.brirevel.yandexplacepicker;

import android.app.Activity;
import android.content.Intent;

public class YandexPlacePicker {
    static final String EXTRA_PLACE = "place";

    /** The place in a picker's result Intent. */
    public static PlaceParcelable getPlace(Intent data) {
        return data.getParcelableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {

        /** The stand-in draws no map, so it needs no key. */
        public IntentBuilder setYandexMapsKey(String key) {
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }
}
