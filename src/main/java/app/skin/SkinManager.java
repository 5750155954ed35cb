/*
 * Applies a skin package at runtime by registering color values and file paths with
 * SkinCompatUserThemeManager in place of the app's own resources. On its first call, getInstance
 * creates the single instance, fills the static colorKeys, drawableKeys and gifKeys tables and
 * sets appContext; the apply and resolve methods read these. applySkin takes a ThemeItem, records
 * its folder in localPath, then runs applyColors, applyDrawables and applyGifs in that order, with
 * files searched for under localPath. getLocalConfig reads a stored list of ThemeItem from
 * preferences.
 */
package app.skin;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.common.prefs.PermissionPrefs;
import app.health2.UserType;
import app.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatUserThemeManager;

public class SkinManager {
    // 颜色映射表
    public static HashMap<String, String> colorKeys;

    // 图片映射表
    public static HashMap<String, String> drawableKeys;
    public static HashMap<String, String> gifKeys;

    /**
     * Read by resolveDrawableId, resolveGifId and getLocalConfig. getInstance fills it with the
     * application instance only when nothing set it earlier.
     */
    public static Context appContext;
    public static SkinManager instance = null;

    /**
     * Root folder of the skin files. applySkin sets it only while it is null, so it keeps the
     * first ThemeItem's path for the life of the instance.
     */
    public String localPath;

    /**
     * Maps a resolved drawable resource id to the absolute path of an animation file; applyGifs
     * empties and refills it in place.
     */
    public HashMap gifPaths = new HashMap<>();


    /**
     * The key tables are built only inside this null check, so the apply methods need getInstance
     * to have been called at least once before them.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
            // 初始化颜色映射表
            ColorKeyMap colorKeyMap = new ColorKeyMap();
            colorKeys = colorKeyMap.buildColorKeyMap();
            // 初始化图片映射表
            ComponentIconMap componentIconMap = new ComponentIconMap();
            drawableKeys = componentIconMap.buildIconMap();
            // 初始化 gif
            AnimationNameMap animationNameMap = new AnimationNameMap();
            gifKeys = animationNameMap.buildAnimationMap();
            // 获取应用上下文
            if (appContext == null) {
                appContext = HitFitApplication.getInstance();
            }
        }
        return instance;
    }
    /**
     * Each key of the color JSON is looked up in colorKeys, and its resource name is turned into a
     * color id in the context's package. The JSON value for that key is then registered as that
     * id's color. Keys not in colorKeys are skipped, and malformed JSON throws to the caller.
     */
    public final void applyColors(Context context, String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        // 遍历所有颜色配置项
        Iterator<String> colorKeysIterator = jsonObject.keys();
        while (colorKeysIterator.hasNext()) {
            String key = colorKeysIterator.next();
            String resourceName = jsonObject.getString(key);

            // 确保 colorKeyMap 不为空且包含所需的键
            if (colorKeys.get(key) != null) {
                if (colorKeys.get(key).contains("|")) {
                    // 如果值包含"|"，则拆分并单独处理
                    String[] multipleNames = colorKeys.get(key).split("\\|");

                    // For MainNavBackColor, for example, this loop gets two names and registers
                    // each with the same JSON value. An exception for one name is ignored, so the
                    // other is still tried.
                    for (String name : multipleNames) {
                        try {
                            int colorResourceId = context.getResources().getIdentifier(name, "color", context.getPackageName());
                            SkinCompatUserThemeManager.get().addColorState(colorResourceId, resourceName);
                        } catch (Exception ex) {
                            // failures for a single name are ignored
                        }
                    }
                } else {
                    try {
                        int colorResourceId = context.getResources().getIdentifier(colorKeys.get(key), "color", context.getPackageName());
                        SkinCompatUserThemeManager.get().addColorState(colorResourceId, resourceName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles each key of the image JSON that drawableKeys knows, using the style name taken once
     * from ThemeManager. It picks the file in the skin's drawable folder whose name contains the
     * JSON value plus a dot. That path is registered for the base drawable resource and for the
     * style-specific one chosen by resolveDrawableId. Empty values and files not found are
     * skipped.
     */
    public final void applyDrawables(Context context, String json, int styleId) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        String style = UserType.getNameByValue(UserType.valueOf(ThemeManager.getInstance().getStyle()));
        while (keys.hasNext()) {
            String nextKey = keys.next();
            if (drawableKeys.get(nextKey) != null) {
                File file = null;
                // -1 means the files sit directly under localPath; any other id names a subfolder.
                // For example, localPath /a with id 3 gives /a/3/drawable.
                if (styleId == -1) {
                    file = new File(localPath);
                } else {
                    file = new File(this.localPath, String.valueOf(styleId));
                }
                File drawableDir = new File(file, "drawable");

                if (jsonObject.getString(nextKey) != null && !jsonObject.getString(nextKey).equals("")) {
                    // This is a containment match: the value bg finds bg.png but also a_bg.png,
                    // and the first file in listFiles order wins.
                    File drawableFile = findFileContaining(drawableDir, jsonObject.getString(nextKey));
                    if (drawableFile != null && drawableFile.exists()) {
                        try {

                            int resourceId1 = context.getResources().getIdentifier(drawableKeys.get(nextKey) + "", "drawable", context.getPackageName());
                            if (resourceId1 != 0) {
                                SkinCompatUserThemeManager.get().addDrawablePath(resourceId1, drawableFile.getAbsolutePath());
                            }

                            // getIdentifier accepts the numeric id as text
                            int resourceId2 = context.getResources().getIdentifier(resolveDrawableId(style, nextKey) + "", "drawable", context.getPackageName());

                            // When no style variant exists, resolveDrawableId returns the base id,
                            // so this registers the same id and path a second time.
                            if (resourceId2 != 0) {
                                SkinCompatUserThemeManager.get().addDrawablePath(resourceId2, drawableFile.getAbsolutePath());
                            }

                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    /**
     * Works like applyDrawables but reads the "other" folder. For each known key, the file whose
     * name equals the JSON value exactly is recorded in gifPaths and registered under the id from
     * resolveGifId.
     */
    public final void applyGifs(Context context, String json, int styleId) throws Exception {
        // Cleared in place at the start, so entries from a previous skin do not survive and
        // holders of getGifPaths see the change.
        gifPaths.clear();
        String style = UserType.getNameByValue(UserType.valueOf(ThemeManager.getInstance().getStyle()));

        JSONObject jsonObject = new JSONObject(json);
        File file;

        // 遍历所有 GIF 配置项
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String nextKey = keys.next();

            // 基于 styleId 选择初始路径
            file = (styleId == -1) ? new File(this.localPath) : new File(this.localPath, String.valueOf(styleId));

            // 查找 "other" 文件夹下的相应 GIF 文件
            File gifDir = new File(file, "other");
            // An exact name match, so the JSON value must carry the file extension, unlike the
            // drawable lookup.
            File gifFile = findFileByName(gifDir, jsonObject.getString(nextKey));

            if (gifKeys.get(nextKey) != null && gifFile != null && gifFile.exists()) {

                gifPaths.put(resolveGifId(style, nextKey), gifFile.getAbsolutePath());

                SkinCompatUserThemeManager.get().addDrawablePath(resolveGifId(style, nextKey), gifFile.getAbsolutePath());

            }
        }
    }

    /**
     * Replaces the map instead of clearing it, so a map obtained earlier from getGifPaths keeps
     * its old entries.
     */
    public void clearGifPaths() {
        gifPaths = new HashMap<>();

    }


    /**
     * Returns null when the folder is missing or cannot be listed, or when no file name contains
     * name plus a dot.
     */
    public final File findFileContaining(File dir, String name) {
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File candidate : listFiles) {
                    if (candidate.getName().contains(name + ".")) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    public final File findFileByName(File dir, String name) {
        if (dir.exists()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File candidate : listFiles) {
                    if (candidate.getName().equals(name)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the field itself, which applyGifs later empties and refills.
     */
    public HashMap getGifPaths() {
        return gifPaths;
    }

    /**
     * Tries drawableKeys.get(str2) + "_" + str first; for example, base ic_home with style dark
     * tries ic_home_dark. If that yields 0 it falls back to the base name, and it returns 0 when
     * neither exists.
     */
    public final int resolveDrawableId(String str, String str2) {
        Resources styledResources = appContext.getResources();
        int styledIdentifier = styledResources.getIdentifier(drawableKeys.get(str2) + "_" + str, "drawable", appContext.getPackageName());

        if (styledIdentifier != 0 && styledIdentifier != -1) {
            return styledIdentifier;
        }

        Resources resources = appContext.getResources();
        return resources.getIdentifier(drawableKeys.get(str2), "drawable", appContext.getPackageName());
    }

    /**
     * Uses the same two-step lookup as resolveDrawableId, but with gifKeys.
     */
    public final int resolveGifId(String str, String str2) {
        Resources styledResources = appContext.getResources();
        int styledIdentifier = styledResources.getIdentifier(gifKeys.get(str2) + "_" + str, "drawable", appContext.getPackageName());
        if (styledIdentifier != 0 && styledIdentifier != -1) {
            return styledIdentifier; // styleBased GIF
        }

        Resources resources = appContext.getResources();
        return resources.getIdentifier(gifKeys.get(str2), "drawable", appContext.getPackageName());
    }

    /**
     * A null item is ignored. The three steps run in one try block, so an exception in the color
     * step stops drawables and animations from being applied; it is printed, not thrown.
     */
    public void applySkin(final Context context, ThemeItem themeItem) {
        if (themeItem != null) {
            try {
                if (this.localPath == null) {
                    this.localPath = themeItem.getLocalPath();
                }
                String colorJson = themeItem.getColorJson();
                applyColors(context, colorJson);
                String drawableJson = themeItem.getDrawableJson();

                applyDrawables(context, drawableJson, themeItem.getId());
                String gitJson = themeItem.getGifJson();
                applyGifs(context, gitJson, themeItem.getId());
            } catch (Exception e4) {
                e4.printStackTrace();

            }
        }

    }

    /**
     * Reads the skin config list stored locally under "skin_config".
     *
     * @return the parsed list, or null if nothing is stored or it cannot be parsed
     */
    public List<ThemeItem> getLocalConfig() {
        // Uses the static appContext, so that must already be set, as getInstance does.
        Context ctx = SkinManager.appContext;
        String str1 = PermissionPrefs.getString(ctx, "skin_config", "");
        Log.d("ruken", "getConfigByLocal: " + str1);
        if (!StringUtils.isEmpty(str1)) {
            Type type = new TypeToken<List<ThemeItem>>() {
            }.getType();
            try {
                return new Gson().fromJson(str1, type);
            } catch (Exception e) {

            }
        }
        return null;

    }
}
