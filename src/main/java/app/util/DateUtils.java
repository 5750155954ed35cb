package app.util;

import android.content.Context;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date strings, clock texts and a click throttle. Dates are local "yyyy-MM-dd" strings unless a
 * pattern is given; millisecond values are epoch times read in the default time zone. Month
 * lengths and the DateEntity helpers live in app.date.DateUtils.
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /** Interval used by isClickAllowed() without an argument, e.g. for press-back-twice. */
    public static final long DEFAULT_CLICK_INTERVAL = 2000L;

    /** Last accepted call per interval length, from SystemClock.elapsedRealtime(). */
    private static final Map<Long, Long> lastAllowed = new HashMap<>();

    /**
     * Today's local date, e.g. "2024-03-07".
     */
    public static String getTodayDate() {
        return formatDate(System.currentTimeMillis(), DATE_PATTERN);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Zero-pads to at least two digits: 7 gives "07", 12 gives "12", 123 gives "123".
     */
    public static String formatTwoDigits(long value) {
        // Negative values are not padded: -5 gives "-5".
        if (value >= 0 && value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * Formats an epoch time with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd" or "MMM. dd yyyy".
     */
    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat on each call, because the class is not thread-safe.
        // Locale.getDefault() makes MMM follow the phone's language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Short day text without the year, e.g. "Mar. 07"; used as the first half of a week range.
     */
    public static String formatDate(long millis) {
        return formatDate(millis, "MMM. dd");
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("MMM. dd yyyy HH:mm", Locale.getDefault()).format(date);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * Local midnight of a "yyyy-MM-dd" date in epoch milliseconds, or 0 when it does not parse.
     */
    public static long parseDateToMillis(String date) {
        return parseDateToMillis(date, DATE_PATTERN);
    }

    /**
     * Parses date with the given pattern; a string that does not match gives 0.
     */
    public static long parseDateToMillis(String date, String pattern) {
        try {
            // Lenient parsing, so "2024-02-30" becomes 2024-03-01, and text after a valid date is
            // ignored. A null date throws NullPointerException, which is not caught.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is the epoch, so callers continue with a date around 1970-01-01 rather than
            // getting an error.
            return 0L;
        }
    }

    /**
     * Rewrites a date given as "yyyy-MM-dd" or "yyyyMMdd" in another pattern, e.g.
     * reformat("2024-03-07", "yyyyMMdd") gives "20240307" and back.
     */
    public static String reformat(String date, String pattern) {
        // Any '-' picks the dashed pattern. Other text is read as yyyyMMdd, and if that fails it
        // comes out as the epoch date.
        String source = date.contains("-") ? DATE_PATTERN : "yyyyMMdd";
        return formatDate(parseDateToMillis(date, source), pattern);
    }

    /**
     * The last second of a "yyyy-MM-dd" day, e.g. "2024-03-07 23:59:59".
     */
    public static String toDayEnd(String date) {
        // Any text gets the suffix; date is not checked.
        return date + " 23:59:59";
    }

    /**
     * Local midnight of the day that holds the given epoch time.
     */
    public static long getDayStartMillis(long millis) {
        // Uses the default time zone, so the same millis gives different day starts on phones in
        // different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns an epoch time in milliseconds whether it was given in seconds or milliseconds.
     * Values below 10^11 are read as seconds (10^11 ms is in 1973, 10^11 s in the year 5138).
     */
    public static long normalizeMillis(long time) {
        // Example: 1700000000 (seconds) becomes 1700000000000, while 1700000000000 is returned as
        // is. Negative values are multiplied too.
        if (time < 100000000000L) {
            return time * 1000L;
        }
        return time;
    }

    /**
     * Epoch milliseconds name the same instant in every zone, so a start time kept as UTC
     * seconds and the local Calendar value convert without a shift; the value comes back as is.
     */
    public static long utcToLocal(long millis) {
        return millis;
    }

    /**
     * The inverse of utcToLocal: the epoch value is returned unchanged.
     */
    public static long localToUtc(long millis) {
        return millis;
    }

    /**
     * "2024-03-31" gives "2024-04-01".
     */
    public static String getNextDay(String date) {
        return addDays(date, 1);
    }

    /**
     * "2024-03-01" gives "2024-02-29".
     */
    public static String previousDay(String date) {
        return addDays(date, -1);
    }

    private static String addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateToMillis(date));
        // Working on the calendar rolls months and years, e.g. 2024-12-31 plus one gives
        // 2025-01-01. It also keeps days of daylight-saving change at one date step rather than 24
        // hours.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(calendar.getTimeInMillis(), DATE_PATTERN);
    }

    /**
     * The seven dates, Sunday first, of the week that holds date; date and the results use
     * pattern. Index 0 is Sunday, as in the alarm repeat mask and StringUtils.getWeekDayName.
     */
    public static List<String> getWeekDates(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateToMillis(date, pattern));
        // SUNDAY is 1 and DAY_OF_WEEK runs 1..7, so this steps back 0 to 6 days; a Wednesday (4)
        // goes back 3.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(formatDate(calendar.getTimeInMillis(), pattern));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Day of the week of a "yyyy-MM-dd" date as text, "0" for Sunday to "6" for Saturday.
     */
    public static String getWeekOfDate(String date, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateToMillis(date));
        // Example: "2024-03-07" is a Thursday, giving "4".
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
    }

    /**
     * Minutes after midnight as "HH:mm": 545 gives "09:05" and 1440 gives "24:00". A negative
     * value means no time and gives the placeholder "--:--".
     */
    public static String formatMinuteOfDay(int minutes) {
        if (minutes < 0) {
            return "--:--";
        }
        // Hours do not wrap at 24: 1500 gives "25:00".
        return formatTwoDigits(minutes / 60) + ":" + formatTwoDigits(minutes % 60);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formatDuration(int seconds) {
        // Hours are not capped: 90000 gives "25:00:00".
        return formatTwoDigits(seconds / 3600) + ":" + formatTwoDigits(seconds % 3600 / 60)
                + ":" + formatTwoDigits(seconds % 60);
    }

    /**
     * Seconds per distance unit as minutes and seconds, e.g. 482.7 gives "08'02''".
     */
    public static String toPaceText(double secondsPerUnit) {
        // The cast drops the fraction: 482.7 becomes 482 s, which is 8 min 2 s.
        int seconds = (int) secondsPerUnit;
        return formatTwoDigits(seconds / 60) + "'" + formatTwoDigits(seconds % 60) + "''";
    }

    /**
     * Throttle for taps and repeated events: true when more than intervalMs have passed since the
     * last call that returned true, which then becomes the new reference. The first call passes.
     * Calls with the same interval share one reference time.
     */
    public static synchronized boolean isClickAllowed(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAllowed.get(intervalMs);
        // elapsedRealtime is not affected by changes to the phone's clock. The interval is
        // inclusive, so a call exactly intervalMs later is still refused.
        if (last != null && now - last <= intervalMs) {
            return false;
        }
        // Refused calls do not move the reference, so steady tapping passes once per interval.
        lastAllowed.put(intervalMs, now);
        return true;
    }

    public static boolean isClickAllowed() {
        return isClickAllowed(DEFAULT_CLICK_INTERVAL);
    }
}
