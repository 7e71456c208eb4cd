package ru.brirevel.yandexplacepicker;

/**
 * Holds the integer constant for the marker's inner icon color resource.
 */
public final class R$color {
    public static final int colorMarkerInnerIcon = 2131099708;
}
