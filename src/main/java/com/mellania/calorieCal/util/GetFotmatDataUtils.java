package com.mellania.calorieCal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the day the home screen shows. The home screen sets it, and the wear service and the
 * helpers read it, so it starts as today rather than null.
 */
public class GetFotmatDataUtils {
    public static Date currentDate = new Date();

    /**
     * Title text for currentDate, e.g. "2016年5月3日".
     */
    public static String getFormatTime() {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(currentDate);
    }
}
