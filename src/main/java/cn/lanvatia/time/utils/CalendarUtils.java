package cn.lanvatia.time.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Fields of one moment: now, a time in milliseconds, or a yyyy-MM-dd date. */
public class CalendarUtils {
    /**
     * The locale sets no time zone. All fields are read in the device's default zone.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.CHINA);

    public CalendarUtils() {
    }

    public CalendarUtils(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
    }

    public CalendarUtils(String date) {
        try {
            // The parsed time is local midnight. SimpleDateFormat is lenient by default, so a
            // month of 13 rolls into the next year instead of failing. A null date is caught as
            // well.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            // An unreadable date leaves the calendar at now.
        }
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** Month, 0-based as in Calendar. */
    public int getMoon() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDate() {
        // Day of the month, starting at 1.
        return calendar.get(Calendar.DATE);
    }

    /** Calendar.DAY_OF_WEEK, 1 = Sunday. */
    public int getWeeks() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }
}
