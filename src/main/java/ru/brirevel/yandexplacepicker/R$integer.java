package ru.brirevel.yandexplacepicker;

/**
 * Holds the integer constant for the default zoom integer resource.
 */
public final class R$integer {
    public static final int default_zoom = 2131361798;
}
