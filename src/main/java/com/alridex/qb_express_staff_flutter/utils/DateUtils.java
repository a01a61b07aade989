package com.alridex.qb_express_staff_flutter.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display: now, a day as yyyy-MM-dd, and now moved by some Calendar field.
 */
public class DateUtils {

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String getDate() {
        return getDate(new Date());
    }

    /** Now moved by amount units of the Calendar field (e.g. Calendar.MONTH), formatted with pattern. */
    public static String getAppointDate(String pattern, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendarField, amount);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
