/*
 * Converts lengths, weights, distances and temperatures between metric and imperial from the
 * current user's unit settings, and returns matching unit labels. Each length, weight and distance
 * conversion first asks getMetricUnitCode, which yields 2 for imperial and 1 otherwise; in metric
 * mode those values pass through unchanged. Numeric selector ids choose which conversion applies.
 * The rounded results are truncated through roundToScale rather than rounded half up.
 */
package app.util;

import android.content.Context;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.UserInfo;

import java.math.BigDecimal;

public class UnitUtils {

    public static float CM_TO_INCH = 0.3937008f;
    public static float INCH_TO_CM = 2.54f;
    public static float KM_TO_MI = 0.6213712f;
    public static float MI_TO_KM = 1.609344f;
    public static float KG_TO_LB = 2.2046225f;
    public static float LB_TO_KG = 0.4535924f;
    public static float M_TO_FT = 3.28084f;
    public static float CM_TO_FT = 0.0328084f;

    /**
     * Selector 3 converts cm to inches, 4 kg to pounds, 5 m to feet, 6 cm to feet and 7 km to
     * miles; any other id returns the input. For example 170 with id 3 gives about 66.93.
     */
    public static float toImperial(float metric, int SomeId){
        if (getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            switch (SomeId) {
                case 3:
                    return metric * CM_TO_INCH;
                case 4:
                    return metric * KG_TO_LB;
                case 5:
                    return metric * M_TO_FT;
                case 7:
                    return metric * KM_TO_MI;
                case 6:
                    return metric * CM_TO_FT;
                default:
                    return metric;
            }
        }
        return metric;
    }

    public static double milesToKm(double miles) {
        if (getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            // Divides by the km-to-mile factor, so 10 gives about 16.09; in metric mode the input
            // is returned as is.
            return miles / KM_TO_MI;
        }
        return miles;
    }

    public static double toImperialRounded(double metric, int someId) {
        if (getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            switch (someId) {
                case 3:
                    // For example 170 cm becomes 66.929 and a bit more inches, which is truncated
                    // to 66.92.
                    return roundOrDefault(metric * CM_TO_INCH, 0);
                case 4:
                    return roundOrDefault(metric * KG_TO_LB, 0);
                case 5:
                    return roundOrDefault(metric * M_TO_FT, 0);
                case 7:
                    return roundOrDefault(metric * KM_TO_MI, 0.0d);
                case 6:
                    return roundOrDefault(metric * CM_TO_FT, 0.0d);
                default:
                    return roundOrDefault(metric, 0.0d);
            }
        }
        return roundOrDefault(metric, 0);
    }

    public static double roundOrDefault(double value, double defaultValue) {
        // Keeps two decimals by truncation, and a result that truncates to zero returns
        // defaultValue.
        return roundToScale(value, 2, defaultValue);
    }

    public static double roundToScale(double value, int scale, double defaultValue) {
        // Going through Double.toString uses the shortest decimal form of the double, so 0.1 is
        // treated as 0.1 rather than as its long binary expansion.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        // ROUND_DOWN truncates toward zero, so at scale 2, 2.999 becomes 2.99 and -2.999 becomes
        // -2.99.
        bd = bd.setScale(scale, BigDecimal.ROUND_DOWN);
        double b = bd.doubleValue();
        // Any value whose truncated form is zero, such as 0.004 at scale 2, is replaced by
        // defaultValue.
        if (b == 0) {
            return defaultValue;
        }
        return b;
    }

    /**
     * Selector 9 converts inches to cm and 10 pounds to kg; in metric mode the input is returned
     * unchanged.
     */
    public static float toMetric(float imperial, int SomeId) {
        if (getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            switch (SomeId) {
                case 9:
                    return imperial * INCH_TO_CM;
                case 10:
                    return imperial * LB_TO_KG;
                default:
                    return imperial;
            }
        }
        return imperial;
    }

    public static boolean isFahrenheit() {
        return getTempUnitCode(HitFitApplication.getInstance()) == 2;
    }

    public static boolean isImperial() {
        return getMetricUnitCode(HitFitApplication.getInstance()) == 2;
    }

    /**
     * A missing current user counts as metric, and a stored metricUnit of 1 selects imperial.
     */
    public static int getMetricUnitCode(Context context) {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user == null) {
            return 1;
        } else if (user.getMetricUnit() == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * A stored tempUnit of 1 selects Fahrenheit and is returned as 2; any other value gives 1.
     */
    public static int getTempUnitCode(Context context) {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        if (user.getTempUnit() == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    public static String getDistanceUnit() {
        if (UnitUtils.getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_in);
        }
        return HitFitApplication.getInstance().getResources().getString(R.string.unit_cm);
    }

    public static String getWeightUnit() {
        if (UnitUtils.getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_lb);
        }
        return HitFitApplication.getInstance().getResources().getString(R.string.unit_kg);
    }

    public static String getLongDistanceUnit() {
        if (UnitUtils.getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
        }
        return HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
    }

    /**
     * Joins the minutes label, a slash, and the mile or kilometre label.
     */
    public static String getPaceUnit() {
        if (UnitUtils.getMetricUnitCode(HitFitApplication.getInstance()) == 2) {
            return HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_mi);
        }
        return HitFitApplication.getInstance().getResources().getString(R.string.unit_min) + "/" + HitFitApplication.getInstance().getResources().getString(R.string.unit_km);
    }

    public static double convertTemperature(double temp) {
        if (isFahrenheit()) {
            // Treats the input as Celsius, so 36.5 becomes 1.8 times 36.5 plus 32, which is 97.7,
            // and the result is then truncated to one decimal.
            return UnitUtils.roundToScale(((((double) 9) / ((double) 5)) * temp) + ((double) 32), 1, 0);
        }
        return UnitUtils.roundToScale(temp, 1, 0);
    }
}
