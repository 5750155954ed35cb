package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.dial.manager.DialManager;
import app.sport.item.SportType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Text checks and display texts shared by the screens. Numbers are formatted with English
 * symbols ("," groups, "." decimals), so a formatted value without grouping parses back with
 * Float.parseFloat.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        // Spaces count as text here; use isBlank to treat " " as empty.
        return text == null || text.length() == 0;
    }

    /**
     * True for null or a text of spaces only.
     */
    public static boolean isBlank(CharSequence text) {
        // trim drops every character up to U+0020, so tabs and line breaks also count as blank.
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True when the field holds something other than spaces.
     */
    public static boolean hasText(TextView view) {
        return !isEmpty(view.getText().toString().trim());
    }

    public static boolean isValidEmail(String email) {
        // email must not be null; Pattern.matcher throws NullPointerException on null.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The password form the server stores and compares: the lower-case hex MD5 of the UTF-8
     * text. Registration, login, reset and change all send this value, so they match.
     */
    public static String encryptPassword(String password) {
        try {
            // UTF-8 makes a non-ASCII password hash to the same value on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, high half first, keeping leading zeros: 0x0A gives
                // "0a", and a negative byte such as 0xF3 gives "f3" because of the mask. 16 bytes
                // give 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Cuts value to scale decimals with mode, then formats it with pattern, e.g. (2, 5.006,
     * ROUND_DOWN, "#,##0.00") gives "5.00" and 12345.678 gives "12,345.67".
     */
    public static String formatDecimal(int scale, double value, RoundMode mode, String pattern) {
        // Double.toString gives the shortest decimal form, so 5.006 stays 5.006; new
        // BigDecimal(5.006) would start from 5.00599999... and cut to 5.00 at three decimals.
        BigDecimal rounded = new BigDecimal(Double.toString(value)).setScale(scale, mode.toRoundingMode());
        // English symbols keep "." and "," whatever the phone's language, so a result without
        // grouping parses back.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        // A pattern with fewer decimals than scale then cuts the same way; DecimalFormat otherwise
        // uses HALF_EVEN.
        format.setRoundingMode(mode.toRoundingMode());
        return format.format(rounded);
    }

    /**
     * Whole number with thousands grouping, e.g. 12345 gives "12,345".
     */
    public static String formatInteger(long value) {
        // DecimalFormat keeps state, so a new one is built per call instead of one shared between
        // threads.
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * The same for a number written as text; decimals are cut off, so "1234.9" gives "1,234".
     */
    public static String formatInteger(String number) {
        // Text that is not a number throws NumberFormatException. RoundingMode.DOWN cuts toward
        // zero, so "-1234.9" gives "-1,234".
        BigDecimal value = new BigDecimal(number.trim()).setScale(0, RoundingMode.DOWN);
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * Upper-case ISO country of the phone: the SIM country, or the locale's country when there is
     * no SIM. This is what the server keeps as the user's and device's country and ranks by.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country comes back lower case, or empty when there is no SIM.
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps the upper-casing the same in every language, e.g. "id" stays "ID"
        // under Turkish rules. A locale without a country gives "".
        return country.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Name of a preset schedule label (message types 3 to 11, as in WatchScheduleLableActivity);
     * other types give "". The preset set depends on DialManager.isChildrenWatch().
     */
    public static String getMessageTypeText(int messageType) {
        Context context = HitFitApplication.getInstance();
        int resId;
        // Read on every call, so the names follow the watch currently in use.
        if (DialManager.getInstance().isChildrenWatch()) {
            switch (messageType) {
                case 3: resId = R.string.deviceFunc_alarm_brushTeeth; break;
                case 4: resId = R.string.deviceFunc_alarm_eatBreakfast; break;
                case 5: resId = R.string.deviceFunc_alarm_homework; break;
                case 6: resId = R.string.deviceFunc_alarm_eatLunch; break;
                case 7: resId = R.string.deviceFunc_alarm_sports; break;
                case 8: resId = R.string.deviceFunc_alarm_getUp; break;
                case 9: resId = R.string.deviceFunc_alarm_goToBed; break;
                case 10: resId = R.string.deviceFunc_alarm_goToSchool; break;
                case 11: resId = R.string.deviceFunc_alarm_goHome; break;
                default: return "";
            }
        } else {
            switch (messageType) {
                case 3: resId = R.string.deviceFunc_alarm_goToWork; break;
                case 4: resId = R.string.deviceFunc_alarm_breakfast; break;
                case 5: resId = R.string.deviceFunc_alarm_meeting; break;
                case 6: resId = R.string.deviceFunc_alarm_lunch; break;
                case 7: resId = R.string.deviceFunc_alarm_sports; break;
                case 8: resId = R.string.deviceFunc_alarm_wakeUp; break;
                case 9: resId = R.string.deviceFunc_alarm_goToBed; break;
                case 10: resId = R.string.deviceFunc_alarm_familyTime; break;
                case 11: resId = R.string.deviceFunc_alarm_goHome; break;
                default: return "";
            }
        }
        return context.getString(resId);
    }

    /**
     * Display name of a sport code from its SportType, e.g. 17 gives "Rope skipping".
     */
    public static String getSportName(int sportType) {
        SportType type = SportType.valueOf(sportType);
        // The name rule below would turn HIIT into "Hiit".
        if (type == SportType.HIIT) {
            return "HIIT";
        }
        // ROPE_SKIPPING becomes "rope skipping" and then "Rope skipping"; renaming a constant
        // changes the text users see.
        String name = type.name().replace('_', ' ').toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Short weekday name, index 0 being Sunday (the order of the alarm repeat mask), e.g. "Mon"
     * for 1.
     */
    public static String getWeekDayName(int index) {
        // getShortWeekdays is 1-based with an empty slot 0 and Calendar.SUNDAY = 1, so index 0 to
        // 6 gives Sunday to Saturday and 7 is out of range. The default locale is used here, not
        // the context's.
        return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY + index];
    }

    /**
     * Short month name for a 1-based month in the context's language, e.g. "Mar" for 3.
     */
    public static String getMonthName(Context context, int month) {
        Locale locale = context.getResources().getConfiguration().locale;
        // month runs 1 to 12. getShortMonths has a 13th, empty entry, so 13 gives "" and 0 throws.
        return DateFormatSymbols.getInstance(locale).getShortMonths()[month - 1];
    }

    /**
     * A birthday as shown on the profile screens, e.g. "Mar. 07 1990".
     */
    public static String formatDate(Context context, long millis) {
        return DateUtils.formatDate(millis, "MMM. dd yyyy");
    }
}
