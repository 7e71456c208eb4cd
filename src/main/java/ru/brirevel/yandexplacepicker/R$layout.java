package ru.brirevel.yandexplacepicker;

/**
 * Integer constants naming the layout resources for the picker, search, confirmation dialog and
 * list item.
 */
public final class R$layout {
    public static final int activity_place_picker = 2131492898;
    public static final int activity_search = 2131492900;
    public static final int fragment_dialog_place_confirm = 2131492941;
    public static final int item_place = 2131492962;
}
