/*
 * Date helpers that parse server timestamps, format the current time with a caller's pattern, and
 * turn a minute count into hours-and-minutes text.
 */
package com.example.module.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /** Parses the server's "yyyy-MM-dd HH:mm:ss" times. */
    public static Date getDateWithDateString(String dateString) throws ParseException {
        // A new formatter is made per call, so no instance is shared between threads. Throws
        // ParseException when the text does not fit the pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Minutes as hours and minutes: 90 -> "1小时30分钟", 45 -> "45分钟". */
    public static String m2HM(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        // Once hours are nonzero, both parts are printed, so 120 gives "2小时0分钟".
        return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
    }
}
