package app.tracking;

/**
 * Event names sent to analytics. The fields are mutable statics, so any reassignment changes every
 * later event. The HOME_* values are upper case, unlike the others, and must match whatever
 * already consumes them.
 */
public class AnalyticsEvents {

    //登录页 onclick
    public static String LOGIN_CLICK = "login_click";
    //扫描页
    public static String SCAN_PAGE = "scan_page";
    //连接手表成功
    public static String CONNECT_DEVICE_SUCCESS = "connect_device_success";
    //连接手表失败
    public static String CONNECT_DEVICE_FAIL= "connect_device_fail";
    //每日挑战 onclick
    public static String RANK_DAILY_PAGE = "rank_daily_page";
    //游戏响应页面
    public static String RANK_GAME_PAGE = "rank_game_page";
    //皮肤 onclick
    public static String SKIN_PAGE = "skin_page";
    //手表标盘与皮肤推送
    public static String WATCH_FACE_PUSH = "watch_face_push";
    //反馈页面
    public static String FEEDBACK_PAGE = "feedback_page";
    //使用帮助页面
    public static String FAQ_PAGE = "faq_page";
    //一周运动报告页面
    public static String WEEK_REPORT_PAGE = "week_report_page";

    //智能助手-闹钟提醒 onclick
    public static String ALARM_CLICK = "alarm_click";
    //智能助手-查找手表 onclick
    public static String FIND_WATCH_CLICK = "find_watch_click";
    //智能助手-信息推送 onclick
    public static String MESSAGE_PUSH_CLICK = "message_push_click";
    //智能助手-喝水提醒 onclick
    public static String DRINK_WATER_CLICK = "drink_water_click";
    //智能助手-久坐提醒 onclick
    public static String SEDENTARY_REMINDER_CLICK = "sedentary_reminder_click";
    //智能助手-拍照页面 onclick
    public static String CAMERA_PAGE_CLICK = "camera_page_click";
    //智能助手-手势键控制开关 onclick
    public static String GESTURE_CONTROL_SWITCH = "gesture_control_switch";
    //智能助手-连续心率检测开关 onclick
    public static String HEART_RATE_SWITCH = "heart_rate_switch";
    //智能助手-惯用手左右手切换 onclick
    public static String LEFT_RIGHT_HAND_CLICK = "left_right_hand_click";

    //首页Fragment onclick
    public static String HOME_DATA_FRAGMENT = "HOME_DATA_FRAGMENT";
    //游戏Fragment onclick
    public static String HOME_GAME_FRAGMENT= "HOME_GAME_FRAGMENT";
    //观察Fragment onclick
    public static String HOME_STYLE_FRAGMENT= "HOME_STYLE_FRAGMENT";
    //我的Fragment onclick
    public static String HOME_WATCH_FRAGMENT= "HOME_WATCH_FRAGMENT";
}
