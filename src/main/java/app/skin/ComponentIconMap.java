/*
 * Builds one public map from fixed UI element keys to drawable resource names and returns that
 * same map object. Callers look up a name by key. A key that is not in the map gives null from
 * get. The entries are grouped by screen: the main page, module cards (plain, left, right and MC
 * forms), the personal centre menu, device settings, backgrounds and tab bar images, banners, and
 * the numbered home components.
 */
package app.skin;

import java.util.HashMap;

public class ComponentIconMap {

    /**
     * Public and mutable, so outside code may add entries, but any such additions are lost on the
     * next buildIconMap call because it clears the map.
     */
    public HashMap<String,String> iconMap = new HashMap<>();

    /**
     * Returns the field itself rather than a copy, with the raw HashMap type, so a caller that
     * mutates the result also changes iconMap.
     */
    public  HashMap buildIconMap(){
        // Clearing first makes each call produce exactly the entries below, whatever was in the
        // map before.
        iconMap.clear();
        iconMap.put("MainPageUserCenter","main_person");
        iconMap.put("MainPageShareBtn","main_share");
        iconMap.put("HalfWidthViewBackImage1","main_conponent1");
        iconMap.put("HalfWidthViewBackImage2","main_conponent2");
        iconMap.put("RecipeImage","main_conponent_diet_plan");
        iconMap.put("TurnBackButton","img_back");
        iconMap.put("SelectedEffect","vector_icon");
        //模块
        iconMap.put("MuduleAlarm","alarm_icon");
        iconMap.put("MuduleBloodOxygen","bo_icon");
        iconMap.put("MuduleBloodPressure","bp_icon");
        iconMap.put("MuduleFemale","main_female");
        iconMap.put("MuduleHeartRate","hr_icon");
        iconMap.put("MuduleSleep","sleep_icon");
        iconMap.put("MuduleTemp","temp_icon");
        iconMap.put("MuduleSport","main_sport");
        iconMap.put("MuduleStress","main_stress");
        iconMap.put("MuduleICE","main_ice");

        iconMap.put("DailHotIcon","img_dial_updateicon");
        iconMap.put("SelectMask","select_mask1");


        //personal center
        iconMap.put("MenuFAQ","personal_faq");
        iconMap.put("MenuRankLeader_2","personal_rank_daily2");
        iconMap.put("MenuWeekReport_2","personal_calendar2");
        iconMap.put("MenuFAQ_2","personal_faq2");
        iconMap.put("MenuFamliy","personal_family");
        iconMap.put("MenuNotice","personal_new");
        iconMap.put("MenuAbout","personal_about");
        iconMap.put("MenuFeedback","personal_feedback");
        iconMap.put("MenuMetric","personal_unit");
        iconMap.put("MenuTemp","personal_temp");
        iconMap.put("MenuRunInBackGround","personal_run_back");
        iconMap.put("MenuRankLeader","personal_leader");
        iconMap.put("MenuGameLeader","personal_game");
        iconMap.put("MenuWeekReport","personal_weekly_report");
        iconMap.put("MenuPermission","personal_permission");
        //Setting
        iconMap.put("ChildrenLock","device_setting_lock");
        // WatchAlarm and BandLocation both map to device_setting_band, so the values are not
        // unique and a reverse lookup from name to key is not one-to-one.
        iconMap.put("WatchAlarm","device_setting_band");
        iconMap.put("DrinkReminder","device_setting_drink");
        iconMap.put("SedentaryReminder","device_setting_sedentary");
        iconMap.put("FindWatch","device_setting_find");
        iconMap.put("DoNotDisturb","device_setting_disturb");
        iconMap.put("Camera","device_setting_camera");
        iconMap.put("AppAlert","device_setting_app_alert");
        iconMap.put("HeartRateDetection","device_setting_heart_rate");
        iconMap.put("BandLocation","device_setting_band");
        iconMap.put("LiftWrist","device_setting_lift_wrish");
        iconMap.put("HandWashing","device_setting_hand_wash");
        iconMap.put("DeviceInfoIcon","device_setting_other");
        iconMap.put("DisconnectIcon","device_setting_disconnect");
        iconMap.put("FavContact","device_setting_contact");
        iconMap.put("ICE","device_setting_ice");

        //背景资源
        iconMap.put("NavLogoImage","home_bg_null");
        iconMap.put("MainLogoImage","home_logo_null");
        iconMap.put("WatchfaceLeader","watch_rank");
        iconMap.put("WatchfaceUserCenter","watch_personal");

        // These four tab bar names match the four Tabbar values in AnimationNameMap: home, theme,
        // game and watchface.
        iconMap.put("MainPageTabbarImage","home");
        iconMap.put("ThemeTabbarImage","theme");
        iconMap.put("GameStoreTabbarImage","game");
        iconMap.put("WatchfaceTabbarImage","watchface");

        //首页模块 左右图标
        iconMap.put("MuduleLeftAlarm","alarm_icon_left");
        iconMap.put("MuduleLeftBO","bo_icon_left");
        iconMap.put("MuduleLeftBP","bp_icon_left");
        iconMap.put("MuduleLeftFemale","main_female_left");
        iconMap.put("MuduleLeftHeartRate","hr_icon_left");
        iconMap.put("MuduleLeftSleep","sleep_icon_left");
        iconMap.put("MuduleLeftTemp","temp_icon_left");
        iconMap.put("MuduleLeftSport","main_sport_left");
        iconMap.put("MuduleLeftStress","main_stress_left");

        iconMap.put("MuduleRightAlarm","alarm_icon_right");
        iconMap.put("MuduleRightBO","bo_icon_right");
        iconMap.put("MuduleRightBP","bp_icon_right");
        iconMap.put("MuduleRightFemale","main_female_right");
        iconMap.put("MuduleRightHeartRate","hr_icon_right");
        iconMap.put("MuduleRightSleep","sleep_icon_right");
        iconMap.put("MuduleRightTemp","temp_icon_right");
        iconMap.put("MuduleRightSport","main_sport_right");
        iconMap.put("MuduleRightStress","main_stress_right");


        // The MC keys use the module key with an MC suffix and map to the plain icon name with a
        // _main suffix; for example, MuduleSleepMC maps to sleep_icon_main.
        iconMap.put("MuduleAlarmMC","alarm_icon_main");
        iconMap.put("MuduleBOMC","bo_icon_main");
        iconMap.put("MuduleBPMC","bp_icon_main");
        iconMap.put("MuduleFemaleMC","main_female_main");
        iconMap.put("MuduleHeartRateMC","hr_icon_main");
        iconMap.put("MuduleSleepMC","sleep_icon_main");
        iconMap.put("MuduleTempMC","temp_icon_main");
        iconMap.put("MuduleSportMC","main_sport_main");
        iconMap.put("MuduleStressMC","main_stress_main");
        iconMap.put("MuduleICEMC","main_ice_main");

        iconMap.put("NewThirdBanner1","banner_step_bg_three");
        iconMap.put("NewThirdBanner2","banner_cal_bg_three");
        iconMap.put("NewThirdBanner3","banner_distance_bg_three");
        //模块
        iconMap.put("ModuleFirstImage","home_component1");
        iconMap.put("ModuleSecondImage","home_component2");
        iconMap.put("ModuleThirdImage","home_component3");
        iconMap.put("ModuleForthImage","home_component4");
        iconMap.put("ModuleFifthImage","home_component5");
        iconMap.put("ModuleSixthImage","home_component6");
        iconMap.put("ModuleSeventhImage","home_component7");
        iconMap.put("ModuleEighthImage","home_component8");
        iconMap.put("ModuleNinthImage","home_component9");
        iconMap.put("ModuleTenthColor","home_component10");
        return iconMap;
    }


}
