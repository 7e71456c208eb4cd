package ru.brirevel.yandexplacepicker;

/**
 * Holds the integer constant for the marker's inner icon size resource.
 */
public final class R$dimen {
    public static final int marker_inner_icon_size = 2131165364;
}
