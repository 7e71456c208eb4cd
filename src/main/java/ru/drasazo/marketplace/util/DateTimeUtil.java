package ru.drasazo.marketplace.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static final Locale RU = new Locale("ru", "RU");

    public static String getTakeawayAsString(Date date) {
        // Builds a new formatter on each call, since SimpleDateFormat keeps state and is not safe
        // to share across threads. The quoted prefix is printed as is, then the time, the day and
        // the month name in ru_RU.
        return new SimpleDateFormat("'Самовывоз к' HH:mm, d MMMM", RU).format(date);
    }

    public static String getDeliveryAsString(Date date) {
        return new SimpleDateFormat("'Доставка к' HH:mm, d MMMM", RU).format(date);
    }
}
