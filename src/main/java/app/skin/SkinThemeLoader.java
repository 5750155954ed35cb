/*
 * Builds the list of selectable styles and unpacks skin packages. loadStyleList runs on a worker
 * thread and resets the stored "style_list". It copies the bundled preview images when the stored
 * version differs, creates the built-in StyleItems and merges them with the theme list from the
 * login config. It then stores the result and, on the main thread, loads the saved style or
 * applies the first entry. For a theme that is not built in, loadSkinInfo decrypts, checks and
 * unzips its package in the cache, and loadTheme turns the unpacked skin.json into a ThemeItem for
 * SkinManager.applySkin.
 */
package app.skin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.assets.ConfigAssetLoader;
import app.home.dashboard.WatchLayoutCache;
import app.crypto.FileCrypto;
import app.theme.style.StyleItem;
import app.user.profile.LoginConfig;
import app.util.AssetCopier;
import app.util.StringUtils;
import app.util.ZipUtils;
import app.util2.PrefsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SkinThemeLoader {

    /**
     * Compared with the stored "style_list_ver"; changing it makes the next loadStyleList copy the
     * preview images again.
     */
    public int styleVersion = 3;

    /**
     * try to copy assets and apply them
     */
    public void loadStyleList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("test_1", "run: 1");


                // The class lock serializes concurrent runs across all instances, so two rebuilds
                // of "style_list" do not interleave.
                synchronized (SkinThemeLoader.class) {
                    List<StyleItem> emptyList = new ArrayList<>();
                    // Stored empty first, so if anything below throws, "style_list" stays empty
                    // until the next successful run.
                    PrefsUtils.putObject(HitFitApplication.getInstance(), "style_list", emptyList);
                    AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());


                    try {
                        // copy the bundled style images again when the stored version differs
                        if (!isUpToDate()) {
                            assetCopier.copyAssetsTo("style", HitFitApplication.getInstance().getCacheDir() + "/style_img_list1");
                            // Written only after the copy returns, so a copy that throws leaves
                            // the version unchanged and the copy is tried again next time.
                            PrefsUtils.putInt2(HitFitApplication.getInstance(), "style_list_ver", styleVersion);

                        }

                        List<StyleItem> list = new ArrayList<>();
                        File rootDir = new File(HitFitApplication.getInstance().getCacheDir(), "style_img_list1");
                        String[] nameList = HitFitApplication.getInstance().getResources().getStringArray(R.array.themeName);
                        // When the image folder is missing, no built-in items are made and only
                        // custom themes from the config can appear.
                        if (rootDir.exists() && rootDir.isDirectory() && rootDir.listFiles() != null) {
                            // The third argument is the index that mergeCustomThemes matches
                            // against a config's themeType. nameList needs at least nine entries,
                            // or the indexing throws and the run ends in the catch below.
                            StyleItem item0 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_0.png", nameList[0], 0, 2);
                            StyleItem item4 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_4.png", nameList[4], 4, 0);
                            StyleItem item5 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_5.png", nameList[5], 5, 5);
                            StyleItem item6 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_6.png", nameList[6], 6, 6);
                            StyleItem item7 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_7.png", nameList[7], 7, 7);
                            StyleItem item8 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_8.png", nameList[8], 8, 8);
                            // Index 9 reuses the image and name of style 0.
                            StyleItem item9 = new StyleItem(rootDir.getAbsolutePath() + "/img_style_0.png", nameList[0], 9, 9);
                            list.add(item0);
                            list.add(item4);
                            list.add(item5);
                            list.add(item6);
                            list.add(item7);
                            list.add(item8);
                            list.add(item9);

                        }

                        List<StyleItem> mergedList = mergeCustomThemes(list);

                        PrefsUtils.putObject(HitFitApplication.getInstance(), "style_list", mergedList);

                        // With an empty merged list, nothing is applied.
                        if (mergedList.size() > 0) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // With a stored config the saved style is loaded; on the first
                                    // start the first merged item is applied.
                                    if (ThemeManager.getInstance().hasStoredThemeConfig()) {
                                        ThemeManager.getInstance().loadStyle(HitFitApplication.getInstance());
                                    } else {

                                        // mergedList is captured by the posted Runnable, so it must
                                        // not change after this point.
                                        StyleItem item = mergedList.get(0);
                                        applyTheme(item);
                                    }

                                }
                            });

                        }

                        Log.d("test_1", "run: 2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            }

        }).start();
    }

    /**
     * The stored value defaults to 0, so on the first run this is false and the images are copied.
     */
    public final boolean isUpToDate() {
        int styleVer = PrefsUtils.getInt2(HitFitApplication.getInstance(), "style_list_ver", 0);
        return styleVer == styleVersion;
    }

    /**
     * Returns the text before the first dot, so skin_a.v2.zip gives skin_a. Empty input, or a name
     * with no dot, gives an empty string.
     */
    public String getZipBaseName(String zipName) {
        // 移除.zip扩展名
        if (StringUtils.isEmpty(zipName)) {
            return "";
        }
        if (!zipName.contains(".")) {
            return "";
        }
        return zipName.split("\\.")[0];

    }

    /**
     * Both branches clear the background drawable and color flags, set the style index, save the
     * config and then load it, in that order. A custom item also marks the config as another theme
     * with auto on and stores its custom id and image.
     */
    public final void applyTheme(StyleItem item) {
        if (item.isCustom()) {
            ThemeSettings newTheme = ThemeManager.getInstance().getThemeConfig();
            newTheme.setHasBgDrawable(false);
            newTheme.setHasBgColor(false);
            newTheme.setOtherTheme(true);
            newTheme.setAuto(true);
            newTheme.setOtherThemeId(item.getCustomId());
            newTheme.setThemeImage(item.getImg());

            ThemeManager.getInstance().setStyle(item.getIndex());
            ThemeManager.getInstance().saveThemeConfig(newTheme);
            ThemeManager.getInstance().loadStyle(HitFitApplication.getInstance());
        } else {
            ThemeSettings newTheme = ThemeManager.getInstance().getThemeConfig();
            newTheme.setHasBgDrawable(false);
            newTheme.setHasBgColor(false);
            newTheme.setOtherTheme(false);
            ThemeManager.getInstance().setStyle(item.getIndex());
            ThemeManager.getInstance().saveThemeConfig(newTheme);
            ThemeManager.getInstance().loadStyle(HitFitApplication.getInstance());
        }
    }

    /**
     * Works under cacheDir/skin. It copies the bundled zip assets there when the named zip is
     * absent and unpacks the zip once into a folder named after its base name. It reports the
     * preview path under "pic" and the skin name under "name". An empty map comes back when the
     * zip cannot be found or any step throws.
     */
    public final HashMap<String, String> loadSkinInfo(Context context, String zipName, String md5) {
        try {
            // Android: 从assets目录读取ZIP文件

            HashMap<String, String> skinList = new HashMap<>();
            File zipFile = new File(context.getCacheDir(), "skin");

            if (!zipFile.exists()) {
                zipFile.mkdirs();
            }
            File zipFile2 = new File(zipFile, zipName);
            if (!zipFile2.exists()) {
                AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());
                // Copies the whole "zip" asset folder, not just the requested file; the check
                // below decides whether the requested name arrived.
                assetCopier.copyAssetsTo("zip", zipFile.getAbsolutePath());
            }
            if (!zipFile2.exists()) {
                return new HashMap<>();
            }
            String baseName = getZipBaseName(zipFile2.getName());
            File targetDir = new File(zipFile, baseName);

            // The unpacked files are expected one level deeper, in a folder with the same base
            // name; for a.zip that is skin/a/a/skin.json.
            File targetDir2 = new File(targetDir, baseName);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            if (!targetDir2.exists()) {
                targetDir2.mkdirs();
            }
            File imgFile = new File(targetDir2, "style_preview.png");


            File skinJson = new File(targetDir2, "skin.json");
            // targetDir always exists by this point, so unpacking runs whenever skin.json is
            // absent.
            if (!targetDir.exists() || !skinJson.exists()) {
                File unsignZip = new File(HitFitApplication.getInstance().getCacheDir(), "temp.zip");
                // Writes the decrypted package to temp.zip from the cached zip and the expected
                // md5. When this returns false, nothing is unzipped, skin.json stays missing and
                // no "name" is reported.
                boolean status = FileCrypto.getInstance().decryptAndVerify(unsignZip.getAbsolutePath(), zipFile2.getAbsolutePath(), md5);
                if (status) {
                    ZipUtils.unzip(unsignZip.getAbsolutePath(), targetDir.getAbsolutePath());
                    unsignZip.delete();
                }
            }

            if (imgFile.exists()) {
                skinList.put("pic", imgFile.getAbsolutePath());

            } else {
                skinList.put("pic", imgFile.getAbsolutePath());
            }
            // Without skin.json the map holds only "pic", and mergeCustomThemes then does not add
            // the theme.
            if (skinJson.exists()) {

                String data = readFile(skinJson);
                Log.d("ruken_test", "verifySkin: " + data);
                JSONObject jsonObject = new JSONObject(data);

                String des = null;
                if (jsonObject.has("name")) {
                    des = jsonObject.getString("name");
                }
                if (StringUtils.isEmpty(des)) {
                    des = "Test";
                }
                skinList.put("name", des);
            }


            return skinList;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return new HashMap<>();
    }

    /**
     * Builds a theme item from the skin.json next to the given preview image;
     * also stores layout.json when it is present.
     *
     * @param configFile path of the preview image inside the skin folder
     * @return the theme item, or null if skin.json is missing or unreadable
     */
    public ThemeItem loadTheme(String configFile) {
        File imgFile = new File(configFile);
        File rootDir = imgFile.getParentFile();

        File skinJson = new File(rootDir, "skin.json");


        // store layout.json if present
        try {
            // layout.json is stored even when skin.json turns out to be missing, and a failure
            // here does not stop the theme from being read.
            File layoutFile = new File(rootDir, "layout.json");
            if (layoutFile.exists()) {
                String json = readFile(layoutFile);
                WatchLayoutCache.getInstance().saveSkinBaseLayout(HitFitApplication.getInstance(), json);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (skinJson.exists()) {
            try {
                String configJson = readFile(skinJson);
                ThemeItem themeItem = new ThemeItem();
                // id is never set here and stays 0. SkinManager treats any id other than -1 as a
                // subfolder name under localPath.
                themeItem.setLocalPath(rootDir.getAbsolutePath());
                JSONObject jsonObject3 = new JSONObject(configJson);

                // getInt and the getJSONObject calls below throw when styleId, color, image or
                // other is missing, and the catch turns that into a null result.
                int styleId = jsonObject3.getInt("styleId");

                String nameFull = null;
                if (jsonObject3.has("name")) {
                    nameFull = jsonObject3.getString("name");
                }
                // A skin without a name gets "Test", as in loadSkinInfo.
                if (StringUtils.isEmpty(nameFull)) {
                    themeItem.setName("Test");
                } else {
                    themeItem.setName(nameFull);
                }
                if (imgFile.exists()) {
                    themeItem.setPreviewImg(imgFile.getAbsolutePath());
                }
                themeItem.setStyle(styleId);
                JSONObject colorMap = jsonObject3.getJSONObject("color");
                themeItem.setColorJson(colorMap.toString());
                JSONObject draMap = jsonObject3.getJSONObject("image");
                themeItem.setDrawableJson(draMap.toString());
                JSONObject gifMap = jsonObject3.getJSONObject("other");
                themeItem.setGifJson(gifMap.toString());
                return themeItem;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads in 1024-byte chunks until read reports no more bytes; a missing file gives an empty
     * string.
     */
    public final String readFile(File file) throws Exception {
        StringBuilder sb2 = new StringBuilder("");
        if (file.exists()) {
            FileInputStream inputFile = new FileInputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int bytesRead = inputFile.read(buffer);
            while (bytesRead > 0) {
                String content = new String(buffer, 0, bytesRead);
                sb2.append(content);
                bytesRead = inputFile.read(buffer);
            }
            inputFile.close();
        }
        return sb2.toString();
    }

    /**
     * The result follows the order of the config's theme list, not of internalList. A built-in
     * entry adds every internal item whose index equals its themeType. Any other entry goes
     * through loadSkinInfo and is added only when both name and pic came back. Built-in items the
     * config does not list are dropped, and with no config or no theme list, internalList is
     * returned as is. For example, entries built-in 4, custom 10, built-in 0 give item4, the
     * custom item, then item0.
     */
    public List<StyleItem> mergeCustomThemes(List<StyleItem> internalList) {
        Context context = HitFitApplication.getInstance();
        ConfigAssetLoader configAssetLoader = new ConfigAssetLoader();
        LoginConfig login = configAssetLoader.parseConfig(HitFitApplication.getInstance());
        if(login == null){
            return internalList;
        }
        List<ThemeConfig> list = login.getThemeListConfig();


        if (list == null) {
            return internalList;
        }
        List<StyleItem> merged = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ThemeConfig themeConfig = list.get(i);
            if (themeConfig.isBuiltIn()) {
                if (internalList != null && internalList.size() > 0) {
                    for (StyleItem sty : internalList) {
                        if (themeConfig.getThemeType() == sty.getIndex()) {
                            merged.add(sty);
                        }
                    }
                }
            } else {
                HashMap<String, String> map = loadSkinInfo(context, themeConfig.getSkinZip(), themeConfig.getZipMd5());
                if (map.get("name") != null && map.get("pic") != null) {
                    StyleItem customItem = new StyleItem();
                    customItem.setIndex(themeConfig.getThemeType());
                    customItem.setCustom(true);
                    customItem.setAuto(true);
                    customItem.setCustomId(themeConfig.getThemeId());
                    customItem.setImg(map.get("pic"));
                    customItem.setName(map.get("name"));
                    merged.add(customItem);
                }
            }

        }

        return merged;
    }

    /**
     * Static forms that only delegate to the instance methods.
     */
    public static boolean isUpToDate(SkinThemeLoader loader) {
        return loader.isUpToDate();
    }

    public static void applyTheme(SkinThemeLoader loader, StyleItem item) {
        loader.applyTheme(item);
    }
}
