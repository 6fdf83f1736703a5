package com.bm.jubaopen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and parses dates with a new SimpleDateFormat per call in the default locale and time
 * zone, so callers never share a formatter.
 */
public class DateUtil {

    // 按 pattern 格式化，如 "yyyy/M/d"；date 为 null 时返回空串
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    // 按 pattern 解析，失败返回 null
    public static Date parseDate(String text, String pattern) {
        try {
            // DateFormat.parse reads from the start of the text and can succeed without consuming
            // all of it.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
