/*
 * Defines the table from the color keys a skin package uses in its color JSON to the names of the
 * app's color resources. SkinManager.getInstance builds it once into SkinManager.colorKeys.
 * applyColors looks each JSON key up here and resolves the value with getIdentifier, skipping JSON
 * keys that are not in the table. A value may name two resources separated by "|", and several
 * keys share one resource name.
 */
package app.skin;

import java.util.HashMap;

public class ColorKeyMap {

    /**
     * Public, and returned by buildColorKeyMap as the same object, so anyone holding the returned
     * map sees a later rebuild.
     */
    public HashMap<String, String> colorKeyMap = new HashMap<>();

    /**
     * Clears and then refills the field, so calling it again yields the same set of entries rather
     * than a growing one, and entries other code put into the public map are dropped.
     */
    public HashMap buildColorKeyMap() {
        colorKeyMap.clear();
        colorKeyMap.put("BackGroundColor", "theme_bg_color");
        colorKeyMap.put("MainColor", "theme_color");
        colorKeyMap.put("DefaultFontColor", "theme_text_color");
        colorKeyMap.put("ButtonFontColor", "btn_text_color");
        colorKeyMap.put("DialogBackColor", "dialog_bg");
        colorKeyMap.put("SecondaryFontColor", "theme_text_color2");
        // ClickEventColor and ClickEventFontColor (below) both name theme_text_color4. In
        // applyColors both therefore register against the same resource id, and whichever key the
        // JSON iterator reaches last decides the color.
        colorKeyMap.put("ClickEventColor", "theme_text_color4");
        // Shared with TextFieldBackColor, and NoClickColor below is shared with
        // NotSelectableFontColor; the same last-one-wins rule applies to both pairs.
        colorKeyMap.put("DividingLineColor", "theme_text_color5");
        colorKeyMap.put("NoClickColor", "theme_text_color3");
        colorKeyMap.put("MainSubColor", "theme_color_click");
        colorKeyMap.put("ModuleFirstColor", "component_bg_color1");
        colorKeyMap.put("ModuleFirstSubColor", "component_bg_btn_color1"); // 按钮
        colorKeyMap.put("ModuleSecondColor", "component_bg_color2");
        colorKeyMap.put("ModuleSecondSubColor", "component_bg_btn_color2");
        colorKeyMap.put("ModuleThirdColor", "component_bg_color3");
        colorKeyMap.put("ModuleThirdSubColor", "component_bg_btn_color3");
        colorKeyMap.put("ModuleForthColor", "component_bg_color4");
        colorKeyMap.put("ModuleForthSubColor", "component_bg_btn_color4");
        colorKeyMap.put("ModuleFifthColor", "component_bg_color5");
        colorKeyMap.put("ModuleSixthColor", "component_bg_color6");
        colorKeyMap.put("ModuleSeventhColor", "component_bg_color7");
        colorKeyMap.put("ModuleEighthColor", "component_bg_color8");
        colorKeyMap.put("ModuleNinthColor", "component_bg_color9");
        colorKeyMap.put("ModuleTenthColor", "component_bg_color10");
        colorKeyMap.put("MainPagePointColor", "home_indicator_color");
        colorKeyMap.put("MainPagePointSubColor", "home_indicator_light");

        colorKeyMap.put("MainCenterFontColor", "home_banner_center_value_text_color"); // banner center

        colorKeyMap.put("MainCenterSubFontColor", "home_banner_center_unit_text_color"); // banner centered descriptive text
        colorKeyMap.put("MainSideFontColor", "home_banner_left_value_text_color");      // side panel value
        colorKeyMap.put("MainSideSubFontColor", "home_banner_left_unit_text_color"); // side description


        colorKeyMap.put("NotSelectableFontColor", "theme_text_color3");
        colorKeyMap.put("ClickEventFontColor", "theme_text_color4");
        colorKeyMap.put("ViewEventBoldColor", "007AFF");
        colorKeyMap.put("TextFieldBackColor", "theme_text_color5");
        colorKeyMap.put("ListBackColor", "theme_text_color6");
        colorKeyMap.put("DialTitleBackColor", "bg_dial_itemDesc");
        colorKeyMap.put("DialTitleColor", "bg_dial_item_text");
        // applyColors splits the "|" form, so theme_top_bg_color_main and theme_top_bg_color_main2
        // both get the one value from the JSON.
        colorKeyMap.put("MainNavBackColor", "theme_top_bg_color_main|theme_top_bg_color_main2");
        colorKeyMap.put("MainNavTextColor", "home_top_text_color");
        colorKeyMap.put("MainNavSelectColor", "home_week_calender_bg_color");
        colorKeyMap.put("MainNavSelectTextColor", "home_week_calender_text_color");
        colorKeyMap.put("MainNavNotSelectTextColor", "home_top_text_color2");


        colorKeyMap.put("MainNavImageColor", "main_sync_img_color");

        colorKeyMap.put("MainNavBoldColor", "home_error_bg");
        colorKeyMap.put("MainNavTextSubColor", "home_sync_text_color");
        colorKeyMap.put("TabbarBackColor", "home_bottom_bg_color");
        colorKeyMap.put("NavButtonTitleColor", "home_top_save_color");
        colorKeyMap.put("WatchFaceTypeClick", "home_watch_face_top_click");
        colorKeyMap.put("ModuleHalfTitleColor", "component_half_title_color");
        colorKeyMap.put("ModuleHalfDataColor", "component_half_value_color");
        colorKeyMap.put("ModuleLongTitleColor", "component_long_title_color");
        colorKeyMap.put("ModuleLongDataColor", "component_long_value_color");
        colorKeyMap.put("ModuleVerticalTitleColor", "component_vertical_title_color");
        colorKeyMap.put("ModuleVerticalDataColor", "component_vertical_value_color");
        colorKeyMap.put("ModuleHoriTitleColor", "component_hori_title_color");
        colorKeyMap.put("ModuleHoriDataColor", "component_hori_value_color");

        colorKeyMap.put("ModuleSquareTitleColor", "component_square_title_color");
        colorKeyMap.put("ModuleSquareDataColor", "component_square_value_color");

        colorKeyMap.put("DistanceColor", "home_distance_color"); // distance
        colorKeyMap.put("CalorieColor", "home_cal_color"); // calorie
        colorKeyMap.put("StepsColor", "home_step_color"); // step



        colorKeyMap.put("ModuleThirdTitleColor", "theme_third_title_color");
        colorKeyMap.put("ModuleThirdDataColor", "theme_third_data_color");
        // Returns the field itself, and SkinManager keeps this reference as its static colorKeys.
        return colorKeyMap;
    }
}
