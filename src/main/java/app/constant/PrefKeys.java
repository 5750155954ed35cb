/*
 * Holds the string keys, one per setting or stored value, for guest mode, the logged-in account,
 * female health tracking, watch and dial state, and weekly sleep totals. Each string value is the
 * key itself, so editing a value changes which key is used. The fields are not final and can be
 * reassigned at runtime.
 */
package app.constant;

/**
 * describe：键名常量
 */
public class PrefKeys {
    /**
     * This key and the next use lowercase strings that differ from their field names, while every
     * other key repeats its field name exactly.
     */
    public static String TOURIST = "tourist";//是否是游客
    public static String TEMP_USER_ID_PROGRESS = "temp_user_id_progress";

    public static String BUNDLE_EMAIL = "BUNDLE_EMAIL";//当前登录邮箱
    public static String BUNDLE_ACCOUNT = "BUNDLE_ACCOUNT";//当前登录帐号
    public static String BUNDLE_USER_ID = "BUNDLE_USER_ID";
    public static String FEMALE_SWITCH = "FEMALE_SWITCH";//女性健康开关
    public static String FEMALE_PERIOD_LENGTH = "FEMALE_PERIOD_LENGTH";//月经周期
    public static String FEMALE_MENSTRUAL_LENGTH = "FEMALE_MENSTRUAL_LENGTH";//经期时长
    public static String FEMALE_MENSTRUAL_LAST = "FEMALE_MENSTRUAL_LAST";//最后一次经期
    public static String MY_PUSH_WATCH_POSITION_VALUE = "MY_PUSH_WATCH_POSITION_VALUE";
    public static String MY_PUSH_WATCH_POSITION = "MY_PUSH_WATCH_POSITION";
    public static String LOCK_LIST = "LOCK_LIST";
    public static String MY_WATCH_ELECTRIC_QUANTITY = "MY_WATCH_ELECTRIC_QUANTITY";//手表电量
    public static String WATCH_FACE_MY_MAP = "WATCH_FACE_MY_MAP";
    public static String DIY_LAST_PIC = "DIY_LAST_PIC";
    public static String MY_PUSH_WATCH_FILENAME = "MY_PUSH_WATCH_FILENAME";
    public static String IS_NEED_COMPRESS = "IS_NEED_COMPRESS";


    public static String GUIDE_CHANGE_EMAIL_FLAG = "GUIDE_CHANGE_EMAIL_FLAG";

    public static String SPORT_ID = "SPORT_ID";

    public static String DIAL_POSITION = "DIAL_POSITION";
    /**
     * The four weekly sleep sums share one prefix and differ only by stage: deep, light, REM and
     * awake.
     */
    public static String SLEEP_WEEK_SUM_DEEP = "SLEEP_WEEK_SUM_DEEP";
    public static String SLEEP_WEEK_SUM_LIGHT = "SLEEP_WEEK_SUM_LIGHT";
    public static String SLEEP_WEEK_SUM_REM = "SLEEP_WEEK_SUM_REM";
    public static String SLEEP_WEEK_SUM_AWAKE = "SLEEP_WEEK_SUM_AWAKE";
    public static String LOG_CONFIG2 = "LOG_CONFIG2";

    public static String DIAL_ITEM_TITLE = "DIAL_ITEM_TITLE";
    public static String IS_HISTORY_DIAL = "IS_HISTORY_DIAL";

}
