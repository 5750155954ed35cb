/*
 * Holds one theme's settings and is stored by ThemeManager as Gson JSON and read back from it.
 * Gson's default naming uses the field names as the JSON keys, so renaming a field stops older
 * stored JSON from filling that field. ThemeManager.loadStyle reads the background drawable flag
 * and path, the other-theme and auto flags, and the theme image. saveCustomStyle copies the
 * background colour and path.
 */
package app.skin;

import java.io.Serializable;
import java.util.List;

public class ThemeSettings implements Serializable {

    private String themeId;
    private String themePath;
    private String themeName;
    private String themeBgColor;
    /**
     * A public field whose JSON key is isAuto; it is read through isAuto() and written through
     * setAuto.
     */
    public boolean isAuto;
    private String themeBgPath;
    private boolean hasBgColor;
    /**
     * When true, loadStyle registers themeBgPath as the theme_bg drawable override.
     */
    private boolean hasBgDrawable;
    private boolean otherTheme;
    private int  otherThemeId;
    /**
     * Passed to SkinThemeLoader.loadTheme, but only when otherTheme and isAuto are both true and
     * this is not null.
     */
    private String themeImage;
    private String themeTextColor;


    /**
     * The setter and the constructor keep the given list by reference, so later changes to the
     * caller's list show up here.
     */
    private List<Integer> homeComponentBgColor;
    public boolean noBgDrawable;

    public boolean isNoBgDrawable() {
        return noBgDrawable;
    }

    public void setNoBgDrawable(boolean noBgDrawable) {
        this.noBgDrawable = noBgDrawable;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public String getThemeTextColor() {
        return themeTextColor;
    }

    public void setThemeTextColor(String themeTextColor) {
        this.themeTextColor = themeTextColor;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public void setThemeImage(String themeImage) {
        this.themeImage = themeImage;
    }

    public boolean isOtherTheme() {
        return otherTheme;
    }

    public void setOtherTheme(boolean otherTheme) {
        this.otherTheme = otherTheme;
    }

    public int getOtherThemeId() {
        return otherThemeId;
    }

    public void setOtherThemeId(int otherThemeId) {
        this.otherThemeId = otherThemeId;
    }



    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isHasBgColor() {
        return hasBgColor;
    }

    public void setHasBgColor(boolean hasBgColor) {
        this.hasBgColor = hasBgColor;
    }

    public boolean isHasBgDrawable() {
        return hasBgDrawable;
    }

    public void setHasBgDrawable(boolean hasBgDrawable) {
        this.hasBgDrawable = hasBgDrawable;
    }

    /**
     * Sets only the identity, colour and component fields; every flag stays false and themeBgPath,
     * themeImage and otherThemeId keep their defaults.
     */
    public ThemeSettings(String themeId, String themePath, String themeName, String themeBgColor,String themeTextColor, List<Integer> componentBgColor) {
        this.themeId = themeId;
        this.themePath = themePath;
        this.themeName = themeName;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        homeComponentBgColor = componentBgColor;
    }



    /**
     * Used by ThemeManager as the empty fallback when stored JSON fails to parse, leaving every
     * field at its default.
     */
    public ThemeSettings() {
    }


    public String getThemeBgPath() {
        return themeBgPath;
    }

    public void setThemeBgPath(String themeBgPath) {
        this.themeBgPath = themeBgPath;
    }

    public List<Integer> getHomeComponentBgColor() {
        return homeComponentBgColor;
    }

    public void setHomeComponentBgColor(List<Integer> componentBgColor) {
        homeComponentBgColor = componentBgColor;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeBgColor() {
        return themeBgColor;
    }

    public void setThemeBgColor(String themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

}
