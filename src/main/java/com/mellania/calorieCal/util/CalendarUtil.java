package com.mellania.calorieCal.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the device's time zone. Times stored by the app are epoch seconds.
 */
public class CalendarUtil {

    /**
     * Local midnight at the start of the date's day.
     */
    public static Date getBeginningDateOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static Date getDateFromSecondsSince1970(double seconds) {
        return new Date((long) (seconds * 1000.0d));
    }
}
