/*
 * Keeps the app's current style number and its ThemeSettings in one lazily created singleton, and
 * persists them through PrefsUtils. The style number is stored under KEY_STYLE, the settings as
 * Gson JSON under KEY_STYLE_CONFIG, and the saved custom style items as a list under
 * KEY_STYLE_CONFIG_LIST. loadStyle applies a theme in this order: it clears the skin library's
 * user colour and drawable overrides, reads the style and the JSON, registers any background
 * drawable, applies an image skin when one is flagged, and finally loads the skin named after the
 * style. setStyle and saveThemeConfig only store values, so loadStyle has to run before the change
 * appears on screen.
 */
package app.skin;

import android.content.Context;
import android.util.Log;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.StringUtils;
import app.health2.UserType;
import app.home.dashboard.WatchLayoutCache;
import app.theme.style.DiyStyleItem;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatUserThemeManager;

public class ThemeManager {


    /**
     * Set on the first getInstance call; callers should get the object through getInstance so that
     * the static context is filled.
     */
    public static ThemeManager instance;
    public static Context context;

    /**
     * Starts at the DEFAULT user type value until loadStyle or setStyle replaces it.
     */
    public int style = UserType.DEFAULT.value();
    /**
     * Cached settings, filled by getThemeConfig, loadStyle or saveThemeConfig; once set, later
     * style changes do not refresh it.
     */
    public ThemeSettings themeConfig;

    /**
     * The first call creates the instance and captures the application context that every prefs
     * call in this class uses.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            context = HitFitApplication.getInstance();
        }
        return instance;
    }

    /**
     * 存储默认风格之外的风格配置
     */
    public void saveCustomStyle(String imgUrl){
        // The new item copies its colour and path from themeConfig, so the config is loaded here
        // if nothing is cached yet.
        if (themeConfig==null){
            themeConfig = getThemeConfig();
        }
        List<DiyStyleItem> diyStyleItems =(List<DiyStyleItem>) PrefsUtils.getObject(context,"KEY_STYLE_CONFIG_LIST");
        if (diyStyleItems == null){
            diyStyleItems = new ArrayList<>();
        }
        DiyStyleItem diyStyleItem = new DiyStyleItem();
        diyStyleItem.setImg(imgUrl);
        diyStyleItem.setBgColor(themeConfig.getThemeBgColor());
        diyStyleItem.setBgDrawable(themeConfig.getThemeBgPath());
        diyStyleItem.setType(1);
        diyStyleItem.setStyleId(style);
        // The newest item goes to index 0 and the whole list is written back. Nothing checks for
        // an equal item, so saving the same style twice stores two entries.
        diyStyleItems.add(0,diyStyleItem);
        PrefsUtils.putObject(context, "KEY_STYLE_CONFIG_LIST",diyStyleItems);
    }


    /**
     * 删除某项风格
     * @param diyStyleItem
     */
    public void removeStyleConfig(DiyStyleItem diyStyleItem){
        // With no cached config the method returns early and leaves the stored list unchanged.
        if (themeConfig==null){
            return ;
        }
        List<DiyStyleItem> diyStyleItems =(List<DiyStyleItem>) PrefsUtils.getObject(context,"KEY_STYLE_CONFIG_LIST");
        if (diyStyleItems == null){
            diyStyleItems = new ArrayList<>();
        }
        for (DiyStyleItem d:diyStyleItems){
            try {
                // Removes only the first item with equal colour, drawable path and type; a null
                // colour throws, is printed, and moves on to the next item.
                if (d.getBgColor().equals(diyStyleItem.getBgColor())
                        && (d.getBgDrawable() == null ? diyStyleItem.getBgDrawable() == null : d.getBgDrawable().equals(diyStyleItem.getBgDrawable()))
                        && d.getType() == diyStyleItem.getType()){
                    // The break is required because continuing the for-each after removing an
                    // element would throw ConcurrentModificationException.
                    diyStyleItems.remove(d);
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        PrefsUtils.putObject(context, "KEY_STYLE_CONFIG_LIST",diyStyleItems);
    }

    public ThemeSettings getThemeConfig() {
        if (themeConfig == null) {
            // Falls back to the layout cache's theme for the current style, but only while nothing
            // is cached.
            themeConfig = WatchLayoutCache.getThemeByType(style);
        }
        return themeConfig;
    }

    public List<DiyStyleItem> getStyleConfigList(){
        List<DiyStyleItem> diyStyleItems =(List<DiyStyleItem>) PrefsUtils.getObject(context,"KEY_STYLE_CONFIG_LIST");
        if (diyStyleItems == null){
            diyStyleItems = new ArrayList<>();
        }
        return diyStyleItems;
    }

    public int getStyle() {
        // A missing key reads as 0. For example, if style is 0 in memory and 2 is stored,
        // loadStyle runs, sets style to 2, and 2 is returned.
        int highestStyle = PrefsUtils.getInt2(context, "KEY_STYLE", 0);
        if (style != highestStyle) {
            loadStyle(HitFitApplication.getInstance());
        }
        return style;
    }

    /**
     * 从 SharedPreference 中读取style 并加载
     * 通过判断 是否包含自定义同步背景 加载不同的风格
     *
     * @param context
     */
    public void loadStyle(Context context) {
        // Clearing first keeps the previous theme's overrides from carrying over into the new one.
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();

        style = PrefsUtils.getInt2(context, "KEY_STYLE", 0);
        // 清除自定义背景路径
        SkinManager.getInstance().clearGifPaths();
        //读取配置
        String themeStr = PrefsUtils.getString2(context, "KEY_STYLE_CONFIG", null);
        // When nothing is stored, only the final skin load runs and themeConfig keeps whatever it
        // held before.
        if (themeStr != null) {
            ThemeSettings themeSettings;
            try {
                themeSettings = new Gson().fromJson(themeStr, ThemeSettings.class);
            }catch (JsonSyntaxException e ){
                // Malformed JSON becomes empty settings with every flag false, so no background
                // drawable or image skin is added.
                themeSettings = new ThemeSettings();
                e.printStackTrace();
            }
            themeConfig = themeSettings;

            if (themeSettings.isHasBgDrawable()) {
                SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, themeSettings.getThemeBgPath());
            }

            if (themeSettings .isOtherTheme() && themeSettings .isAuto() && themeSettings.getThemeImage()!=null ){
                SkinThemeLoader skinThemeLoader = new SkinThemeLoader();
                ThemeItem themeItem = skinThemeLoader.loadTheme(themeSettings.getThemeImage());
                // loadTheme gives null for a skin it cannot read; applySkin then applies nothing.
                if (themeItem != null) {
                    themeItem.setId(-1);
                }
                SkinManager.getInstance().applySkin(context,themeItem);
            }
        }
        // Runs on every path, loading the skin by the name of the UserType enum for the stored
        // style.
        SkinCompatManager.getInstance().loadSkin(UserType.getNameByValue(UserType.valueOf(style)), 1);
    }


    public boolean  hasStoredThemeConfig(){
       String themeStr = PrefsUtils.getString2(context, "KEY_STYLE_CONFIG", null);
       // Reports whether any theme JSON is stored; an empty string counts the same as a missing
       // key.
       if (StringUtils.isEmpty(themeStr)){
           return false;
       }
       return true;
    }

    /**
     * 存储默认风格之外的风格配置
     * @param themeConfig
     */
    public void saveThemeConfig(ThemeSettings themeConfig){
        // Updates the cache and the stored JSON but applies nothing; loadStyle reads this JSON
        // back later.
        this.themeConfig  = themeConfig;
        Gson gson = new Gson();
        String themeStr = gson.toJson(themeConfig);
        PrefsUtils.putString2(context,"KEY_STYLE_CONFIG",themeStr);

    }

    public void setStyle(int style) {
        Log.d("TAG", "setStyle: " + style);
        // Stores the style without reloading and without clearing themeConfig. A later getStyle
        // then finds the values equal and skips loadStyle, so the caller has to call loadStyle to
        // apply the new style.
        this.style = style;
        PrefsUtils.putInt2(context,"KEY_STYLE", style);
    }



}
