/*
 * Formats a date with a SimpleDateFormat pattern in the default locale, returning an empty string
 * for a null date.
 */
package com.belvilor.base.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public final class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * 按格式（如 yyyy-MM-dd HH:mm:ss）格式化时间
     */
    public static String getFormatTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
