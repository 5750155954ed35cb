/*
 * Stores the watch base-layout JSON in preferences, downloads the images it lists into a
 * per-project folder, and builds home-page themes. getBaseLayout reads the stored JSON, or falls
 * back to fetchBaseLayout, which prefers the skin copy and otherwise loads the asset JSON and
 * stores it. cacheWatchImages parses that JSON through parseWatchLayout, which prefixes every
 * picture and point path with the base URL, and queues a download for each file missing or empty
 * under filesDir/projectId. localImageFile maps a URL into that same folder. Downloads run on a
 * pool of three threads that the singleton creates on first use.
 */
package app.home.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.assets.ConfigAssetLoader;
import app.util.Downloader;
import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.device.manager.DeviceConfigManager;
import app.device.model.DeviceWebInfo;
import app.health2.UserType;
import app.health2.WatchConfig;
import app.layout.model.WatchPicture;
import app.skin.ThemeSettings;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表盘布局资源的缓存与预下载，以及首页主题配置。
 */
public class WatchLayoutCache {

    public static WatchLayoutCache instance;
    /**
     * Created on the first download and kept for the instance's life; up to three downloads run at
     * once and the rest wait in the queue.
     */
    public ExecutorService executor;

    public static WatchLayoutCache getInstance() {
        if (instance == null) {
            instance = new WatchLayoutCache();
        }
        return instance;
    }

    // ---- 主题工具 ----

    public static ThemeSettings getThemeByType(int type) {
        // Type 0 gives a theme with an empty name, 1 gives "man" and 2 gives "female"; the other
        // styles are named as UserType names them.
        switch (type) {
            case 0: return createTheme("");
            case 1: return createTheme("man");
            case 2: return createTheme("female");
            default: return createTheme(UserType.getNameByValue(UserType.valueOf(type)));
        }
    }

    public static ThemeSettings createTheme(String name) {
        ThemeSettings theme = new ThemeSettings();
        theme.setHasBgColor(true);
        theme.setHasBgDrawable(true);
        theme.setOtherTheme(false);
        theme.setThemeId(String.valueOf(0));
        theme.setThemeName(name);

        // Ten entries mixing raw ARGB values (Color.WHITE) and color resource ids: indexes 0, 1
        // and 6 are white, 2 to 5 are component colors 1 to 4, and 7 to 9 are colors 1 to 3.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(Color.WHITE);
        colorList.add(Color.WHITE);
        colorList.add(R.color.component_bg_color1);
        colorList.add(R.color.component_bg_color2);
        colorList.add(R.color.component_bg_color3);
        colorList.add(R.color.component_bg_color4);
        colorList.add(Color.WHITE);
        colorList.add(R.color.component_bg_color1);
        colorList.add(R.color.component_bg_color2);
        colorList.add(R.color.component_bg_color3);
        theme.setHomeComponentBgColor(colorList);
        return theme;
    }

    // ---- URL 拼接 ----

    public WatchPicture prependBaseUrl(WatchPicture data) {
        // Rewrites both lists on the object passed in and returns that same object; e.g. base "B/"
        // with picture "a.png" gives "B/a.png". Null input returns null.
        if (data != null) {
            String baseUrl = data.getBaseUrl();
            List<String> newPictureList = new ArrayList<>();
            for (String url : data.getPicture()) {
                newPictureList.add(baseUrl + url);
            }
            List<String> newPointList = new ArrayList<>();
            for (String url : data.getPoint()) {
                newPointList.add(baseUrl + url);
            }
            data.setPicture(newPictureList);
            data.setPoint(newPointList);
        }
        return data;
    }

    // ---- JSON 配置 ----

    public String fetchBaseLayout(Context context) {
        // A stored skin layout takes precedence over the asset file and is returned without being
        // copied under SAVE_BASE_LAYOUT_MSG.
        String baseLayout = getSkinBaseLayout(context);
        if (!StringUtils.isEmpty(baseLayout)) {
            return getSkinBaseLayout(context);
        } else {
            ConfigAssetLoader msg = new ConfigAssetLoader();
            // A load failure is only printed; whatever baseLayoutJson then holds is still stored
            // and returned.
            try {
                msg.loadBaseLayoutJson(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            baseLayout = msg.baseLayoutJson;
            PrefsUtils.putString2(context, "SAVE_BASE_LAYOUT_MSG", baseLayout);
            return baseLayout;
        }
    }

    public String getBaseLayout(Context context) {
        // An empty stored value counts as absent, so fetchBaseLayout runs again.
        String baseLayout = PrefsUtils.getString2(context, "SAVE_BASE_LAYOUT_MSG", null);
        if (StringUtils.isEmpty(baseLayout)) {
            return fetchBaseLayout(context);
        } else {
            return baseLayout;
        }
    }

    public void saveBaseLayout(Context context, String baseLayout) {
        PrefsUtils.putString2(context, "SAVE_BASE_LAYOUT_MSG", baseLayout);
    }

    public String getSkinBaseLayout(Context context) {
        return PrefsUtils.getString2(context, "SAVE_SKIN_BASE_LAYOUT_MSG", null);
    }

    public void saveSkinBaseLayout(Context context, String baseLayout) {
        PrefsUtils.putString2(context, "SAVE_SKIN_BASE_LAYOUT_MSG", baseLayout);
    }

    // ---- 预缓存逻辑 ----

    /**
     * 解析表盘 JSON，并对本地尚不存在或为空的 picture / point 资源进行预下载。
     */
    public void cacheWatchImages(Context context) {
        // With no bound device nothing is cached, because the folder is named after the device's
        // project id.
        DeviceInfo deviceBean = DataManager.getInstance().getBoundDevice();
        if (deviceBean != null) {
            DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
            DeviceWebInfo projectInfo = deviceConfigManager.matchDeviceInfo(HitFitApplication.getInstance(), deviceBean.getDeviceName());
            // Images live under filesDir/projectId, the same folder localImageFile resolves into.
            File projectFile = new File(context.getFilesDir(), String.valueOf(projectInfo.getProjectId()));
            if (!projectFile.exists()) {
                projectFile.mkdirs();
            }
            try {
                WatchPicture picData = parseWatchLayout(context);
                if (picData != null) {
                    List<String> picList = picData.getPicture();
                    List<String> pointList = picData.getPoint();
                    for (int z = 0; z < picList.size(); z++) {
                        String fullName = fileNameOf(picList.get(z));
                        File local = new File(projectFile, fullName);
                        // A zero-length file counts as missing, so a download that left an empty
                        // file is queued again on the next call.
                        if (!local.exists() || local.length() == 0) {
                            // Only queues the job, so the loops finish before any file is written.
                            download(picList.get(z), local.getAbsolutePath());
                        }
                    }
                    for (int z = 0; z < pointList.size(); z++) {
                        String fullName = fileNameOf(pointList.get(z));
                        File local = new File(projectFile, fullName);
                        if (!local.exists() || local.length() == 0) {
                            download(pointList.get(z), local.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- 辅助方法 ----

    public WatchPicture parseWatchLayout(Context context) {
        String layoutJson = WatchLayoutCache.getInstance().getBaseLayout(context);
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, which leads to the null result below.
        WatchConfig msg = gson.fromJson(layoutJson, WatchConfig.class);
        if (msg != null && msg.getWatchBasePic() != null) {
            WatchPicture data = msg.getWatchBasePic();
            prependBaseUrl(data);
            return data;
        }
        return null;
    }

    /**
     * Returns the part after the last slash, e.g. "img/face/a.png" gives "a.png"; a null URL or
     * one without a slash gives an empty name.
     */
    public final String fileNameOf(String url) {
        if (url == null || !url.contains("/")) return "";
        String[] split = url.split("/");
        return split.length > 0 ? split[split.length - 1] : "";
    }

    public final void download(final String url, final String targetPath) {
        downloadAsync(url, targetPath, null);
    }

    /**
     * The handler goes to Downloader unchanged, and download passes null; a failure is printed and
     * the job ends.
     */
    public final void downloadAsync(final String url, final String targetPath, final Handler handler) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader.download(url, targetPath, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does not check that the file exists; returns null only when no device is bound.
     */
    public File localImageFile(Context context, String originalUrl) {
        DeviceInfo deviceBean = DataManager.getInstance().getBoundDevice();
        if (deviceBean != null) {
            DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
            DeviceWebInfo projectInfo = deviceConfigManager.matchDeviceInfo(HitFitApplication.getInstance(), deviceBean.getDeviceName());
            File projectFile = new File(context.getFilesDir(), String.valueOf(projectInfo.getProjectId()));
            String fullName = fileNameOf(originalUrl);
            File local = new File(projectFile, fullName);
            return local;
        }
        return null;
    }
}
