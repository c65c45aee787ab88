/*
 * Formats each date with a new SimpleDateFormat under the China locale, so no formatter instance
 * is shared between calls or threads.
 */
package com.calvatra.yiqian.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: dates shown in lists (points history, messages).
 */
public class DateUtil {

    /** The date in the pattern of SimpleDateFormat, e.g. "yyyy/MM/dd". */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
