package ru.drasazo.marketplace.activity;

import java.util.List;

import ru.brirevel.yandexplacepicker.PlaceParcelable;

import rx.functions.Func2;

// Passes the picked place through after handing it to LaunchActivity together with the address list.
public final class LaunchPlaceFunc implements Func2 {
    /**
     * Keeps no state, so one shared instance serves every call.
     */
    public static final LaunchPlaceFunc INSTANCE = new LaunchPlaceFunc();

    private LaunchPlaceFunc() {
    }

    @Override
    public final Object call(Object organizations, Object picked) {
        PlaceParcelable place = (PlaceParcelable) picked;
        LaunchActivity.savePickedPlace((List) organizations, place);
        return place;
    }
}
