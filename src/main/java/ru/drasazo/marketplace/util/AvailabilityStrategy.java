/*
 * Maps text values to three availability strategies, with DEFAULT as the fallback: parseValue
 * compares the input with each constant's string, ignoring case, and toString gives that string
 * back.
 */
package ru.drasazo.marketplace.util;

public enum AvailabilityStrategy {

    /**
     * DEFAULT holds null, so its toString returns null.
     */
    DEFAULT(null),
    SHOW_BADGE_HIDE_BUTTON("show_badge_hide_button"),
    SHOW_BADGE_SHOW_BUTTON("show_badge_show_button"),
    HIDE_DISH("hide_dish");


    private final String value;

    AvailabilityStrategy(String value) {this.value = value;}

    @Override
    public String toString() {return value;}


    /**
     * For example, "Hide_Dish" gives HIDE_DISH, while null or any unknown text gives DEFAULT.
     */
    public static AvailabilityStrategy parseValue(String value) {

        AvailabilityStrategy result = DEFAULT;

        if (value != null) {
            if (SHOW_BADGE_HIDE_BUTTON.value.equalsIgnoreCase(value)) result = SHOW_BADGE_HIDE_BUTTON;
            else if (SHOW_BADGE_SHOW_BUTTON.value.equalsIgnoreCase(value)) result = SHOW_BADGE_SHOW_BUTTON;
            else if (HIDE_DISH.value.equalsIgnoreCase(value)) result = HIDE_DISH;
        }

        return result;
    }

}
