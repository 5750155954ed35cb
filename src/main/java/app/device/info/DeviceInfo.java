/*
 * Static helpers that report app and device details. They give a settable app name kept in one
 * static field shared by all callers, a numeric code for the default locale's language, the app's
 * version name from the package manager, and strings for the OS release and the device model. Only
 * getVersionName needs a Context. The rest need no setup.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/*******************************
 * 終端機資訊
 ******************************/
public class DeviceInfo {

    /**
     * APP名稱
     */
    public static String appName = "HitFit Pro";

    /**
     * 取得APP名稱
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Language:3 English,4 Japanese,5 Korean,6 French,7 German,8 Italian,9 Spanish,
     * 10 Portuguese,11 Russian,12 Vietnamese,13 Polish,14 Czech,15 Hungarian,16 Turkish,17 Slovak,18 Dutch,19 Estonian,
     * others 3
     *
     * @return
     */
    public static int getLanguageCode() {
        // Locale.getDefault() is read on every call, so a locale change shows up on the next call.
        String language = Locale.getDefault().getLanguage();
        language = language.toUpperCase();
        // The checks run in order using contains, not equals, and the first match wins. For
        // example, language de becomes DE, misses EN through FR, matches DE and returns 7.
        if (language.contains("EN")) {

            return 3;
        } else if (language.contains("JA")) {

            return 4;

        } else if (language.contains("KO")) {
            return 5;
        } else if (language.contains("FR")) {
            return 6;
        } else if (language.contains("DE")) {
            return 7;
        } else if (language.contains("IT")) {
            return 8;
        } else if (language.contains("ES")) {
            return 9;
        } else if (language.contains("PT")) {
            return 10;
        } else if (language.contains("RU")) {
            return 11;
        } else if (language.contains("VI")) {
            return 12;
        } else if (language.contains("PL")) {
            return 13;
        } else if (language.contains("CS")) {
            return 14;
        } else if (language.contains("HU")) {
            return 15;
        } else if (language.contains("TR")) {
            return 16;
        } else if (language.contains("SK")) {
            return 17;
        } else if (language.contains("NL")) {
            return 18;
        } else if (language.contains("ET")) {
            return 19;
        } else {
            // Any language that matches none of the pairs gets 3, the same code as English.
            return 3;
        }
    }

    /**
     * 設定APP名稱
     */
    public static void setAppName(String appName) {
        // This replaces the name for every caller, because appName is one static field.
        DeviceInfo.appName = appName;
    }

    /**
     * 取得應用程式版本名稱
     *
     * @return 當前應用程式版本名稱
     */
    public static synchronized String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for no extra package details, and only versionName is read.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any failure, including a null context or an unknown package name, is printed and
            // leads to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取得作業系統版本
     * @return 作業系統版本
     */
    public static String getOsVersion(){
        return "Android "+ Build.VERSION.RELEASE;
    }

    /**
     * 取得終端機型號
     * @return 終端機型號
     */
    public static String getDeviceModel(){
        // Parts are joined with underscores in the order brand, model, product.
        return Build.BRAND +"_"+ Build.MODEL + "_" + Build.PRODUCT;
    }

}
