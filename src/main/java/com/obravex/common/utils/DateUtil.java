/*
 * Computes the next local midnight in the default time zone. Adding a day first rolls months and
 * years, so 31 January 23:30 becomes 1 February 00:00:00.000.
 */
package com.obravex.common.utils;

import java.util.Calendar;

public class DateUtil {

    /** 明天零点的毫秒时间戳 */
    public static long getTomorrowTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
