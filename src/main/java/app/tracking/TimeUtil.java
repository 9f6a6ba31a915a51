/*
 * Splits each day into 240 six-minute slots and derives slot ids, the time left in the current
 * slot or minute, and a day-of-month comparison. All of it uses the default Calendar and time
 * zone.
 */
package app.tracking;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间相关的工具类
 *
 */
public class TimeUtil {

    private static final int MODE_NONE = 1000;
    private static final int MODE_MINUTE = 1001;
    private static final int MODE_HOUR = 1002;
    public static final int VERSION = 1;

    public static String toSlotId(long when) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        // Slot runs from 1 to 240. Example: 13:27 gives 13*10 + 27/6 + 1 = 130 + 4 + 1 = 135.
        int slot = calendar.get(Calendar.HOUR_OF_DAY) * 10 + calendar.get(Calendar.MINUTE) / 6 + 1;
        // The id counts slots across days. Example: day index 3 with slot 135 gives 3*240 + 134 =
        // 854.
        return String.valueOf((getDayIndex(when) * 240 + (slot - 1)));
    }

    private static long getDayIndex(long time) {
        try {
            SimpleDateFormat formatFull = new SimpleDateFormat("yyyy");
            // Parsing "1970" in the default time zone gives local midnight on 1 January 1970, so
            // days are counted from local rather than UTC midnight.
            long min = formatFull.parse("1970").getTime();
            long elapsed = time - min;
            long ell = elapsed / (24l * 3600l * 1000l);
            // A partial day rounds up: 1.5 days elapsed gives 2, while exactly 2 days gives 2. A
            // negative remainder, for a time before the base, does not round up.
            boolean extra = (elapsed % (24l * 3600l * 1000l)) <= 0;
            return ell + (extra ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when parsing throws.
        return 0;

    }

    public static long getMinuteRemainderMillis(long time) {
        return getRemainderMillis(time, MODE_MINUTE);
    }

    public static long getHourRemainderMillis(long time) {
        return getRemainderMillis(time, MODE_HOUR);
    }

    private static long getRemainderMillis(long time, int mode) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int slot = calendar.get(Calendar.HOUR_OF_DAY) * 10 + calendar.get(Calendar.MINUTE) / 6 + 1;
        int second = calendar.get(Calendar.SECOND);
        int seconds = 0;
        switch (mode) {
            case MODE_HOUR:
                // Seconds to the end of the current six-minute slot. Example: 13:27:15 gives 360 -
                // 3*60 - 15 = 165 s.
                seconds = 60 * 6 - (calendar.get(Calendar.MINUTE) % 6) * 60 - second;
                break;
            case MODE_MINUTE:
                // Seconds to the next minute, plus one more minute when the slot number is a
                // multiple of 6. Example: 13:27:15 is slot 135, so the result is 45 s.
                seconds = 60 - (second % 60);
                if (slot % 6 == 0) {
                    seconds = seconds + 60;
                }
                break;

            default:
                break;
        }
        // At most 360 s, so the int product of 360,000 cannot overflow.
        return seconds * 1000;
    }

    /**
     * The same day of the month less than 28 days apart is the same date; the same day of the
     * month in another month is at least 28 days away.
     */
    public static boolean isSameDay(long rhs, long lhs) {
        return getDayOfMonth(rhs) == getDayOfMonth(lhs) && Math.abs(rhs - lhs) < 28L * 24 * 3600 * 1000;
    }

    private static int getDayOfMonth(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Uses the default time zone, so the same instant can give different days on devices in
        // different zones.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
