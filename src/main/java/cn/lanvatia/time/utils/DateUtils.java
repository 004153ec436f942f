package cn.lanvatia.time.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates. Timestamps are strings of seconds (getTimeStamp); getSdfTime also takes milliseconds,
 * told apart by size, as both kinds are stored by the app.
 */
public class DateUtils {
    /**
     * Index 0 is Sunday, and both week converters rely on that.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Now, in seconds. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The date in the given format, in seconds; throws IllegalArgumentException if it does not parse. */
    public static String getTimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            // Wrapped so callers see one unchecked exception type. A null date surfaces from parse
            // as a NullPointerException and is wrapped too.
            throw new IllegalArgumentException("bad date: " + date, e);
        }
    }

    /**
     * Example: 86400 is below the limit, so it is taken as seconds and becomes 86400000.
     */
    private static long toMillis(long time) {
        // Seconds stay below 10^11 until the year 5138; milliseconds pass it in 1973.
        return time < 100000000000L ? time * 1000 : time;
    }

    public static String getSdfTime(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(toMillis(time)));
    }

    public static String getSdfTime(String time, String format) {
        // Surrounding spaces are allowed. Anything that is not a number throws
        // NumberFormatException.
        return getSdfTime(Long.parseLong(time.trim()), format);
    }

    /** Calendar days from the first to the second timestamp (negative when the second is earlier). */
    public static int differentDays(String from, String to) {
        // Each argument may be in seconds or in milliseconds, independently of the other.
        return (int) (dayNumber(Long.parseLong(to)) - dayNumber(Long.parseLong(from)));
    }

    private static long dayNumber(long time) {
        long ms = toMillis(time);
        // Shifted by the zone offset at that instant so days break at local midnight. Example: in
        // UTC+8, 23:00 and 01:00 the next morning are one day apart, though only 2 hours separate
        // them.
        return (ms + TimeZone.getDefault().getOffset(ms)) / 86400000L;
    }

    /** Calendar.DAY_OF_WEEK (1 = Sunday) as 周日..周六. */
    public static String changeCalendarWeek(int dayOfWeek) {
        // 1 (Sunday) gives (1+6)%7 = 0, 周日. 7 (Saturday) gives 13%7 = 6, 周六.
        return WEEKS[(dayOfWeek + 6) % 7];
    }

    /** The server's week day (0 = Sunday) as 周日..周六. */
    public static String changeCalendarWeek_server(int week) {
        // The double modulo keeps negative input in range: -1 gives 6, 周六. 7 wraps to 0, 周日.
        return WEEKS[((week % 7) + 7) % 7];
    }

    /** Month of a yyyy-MM-dd date in English, e.g. JAN. */
    public static String getEnglishMonth(String date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Throws IllegalArgumentException when the date does not parse.
        calendar.setTimeInMillis(Long.parseLong(getTimeStamp(date, "yyyy-MM-dd")) * 1000);
        return MONTHS[calendar.get(Calendar.MONTH)];
    }

    /** Microseconds as mm:ss (H:mm:ss from an hour). */
    public static String formatUsToString2(long us) {
        // Example: 65000000 µs is 65000 ms, which shows as 01:05.
        return stringForTime(us / 1000);
    }

    /** Milliseconds as mm:ss (H:mm:ss from an hour). */
    public static String stringForTime(long ms) {
        long total = ms / 1000;
        // Minutes wrap at 60 because hours are shown separately. Example: 3725000 ms shows as
        // 1:02:05.
        long h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
