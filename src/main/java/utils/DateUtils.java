package utils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and formatting through blankj's TimeUtils (thread-safe formats, default locale).
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static SimpleDateFormat getFormatter(String pattern) {
        return TimeUtils.getSafeDateFormat(pattern);
    }

    /** Returns null when the text does not match the pattern. */
    public static Date parse(String text, String pattern) {
        return TimeUtils.string2Date(text, pattern);
    }

    public static String format(Date date, String pattern) {
        return TimeUtils.date2String(date, pattern);
    }

    public static boolean isToday(Date date) {
        return TimeUtils.isToday(date);
    }

    public static boolean isAfternoon(Date date) {
        return TimeUtils.isPm(date);
    }
}
