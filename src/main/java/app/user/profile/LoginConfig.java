/*
 * Serializable holder for configuration used at login: default scheduled dials, theme list,
 * whether Google and Facebook sign-in are on, an email, a nested UserProfile, a start-page GIF
 * flag and a side-bar pair. Objects are built either empty or with the two sign-in flags, then
 * filled in through setters. The two list fields are public as well as reachable through
 * accessors, so both routes change the same data.
 */
package app.user.profile;

import app.http.api.model.IntListPair;
import app.http.api.model.ScheduledDial;
import app.skin.ThemeConfig;

import java.io.Serializable;
import java.util.List;

public class LoginConfig implements Serializable {

    public List<ScheduledDial> defaultConfig;
    public List<ThemeConfig> themeListConfig;
    private boolean hasGoogle;
    private boolean hasFacebook;
    private String email;
    private UserProfile other;
    private boolean startPageIsGif;
    private IntListPair sideBar;

    /**
     * The empty constructor leaves every reference null and every flag false until the setters
     * run.
     */
    public LoginConfig() {
    }

    public List<ScheduledDial> getDefaultConfig() {
        return defaultConfig;
    }

    public String getEmail() {
        return email;
    }

    public UserProfile getOther() {
        return other;
    }

    public IntListPair  getSideBar() {
        return sideBar;
    }

    public List<ThemeConfig> getThemeListConfig() {
        return themeListConfig;
    }

    public boolean hasThird(){
        // True only when both providers are on; either one alone gives false.
        return hasFacebook && hasGoogle;
    }

    public boolean isHasFacebook() {
        return hasFacebook;
    }

    public boolean isHasGoogle() {
        return hasGoogle;
    }

    public boolean isStartPageIsGif() {
        return startPageIsGif;
    }

    public void setDefaultConfig(List<ScheduledDial> defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public void setEmail(String  email) {
        this.email = email;
    }

    public void setHasFacebook(boolean hasFacebook) {
        this.hasFacebook = hasFacebook;
    }

    public void setHasGoogle(boolean hasGoogle) {
        this.hasGoogle = hasGoogle;
    }

    public void setOther(UserProfile other) {
        this.other = other;
    }

    public void setSideBar(IntListPair sideBar) {
        this.sideBar = sideBar;
    }

    public void setStartPageIsGif(boolean startPageIsGif) {
        this.startPageIsGif = startPageIsGif;
    }

    public void setThemeListConfig(List<ThemeConfig> themeListConfig) {
        this.themeListConfig = themeListConfig;
    }

    /**
     * Sets only the two sign-in flags. Everything else stays null or false.
     */
    public LoginConfig(boolean hasGoogle, boolean hasFacebook) {
        this.hasGoogle = hasGoogle;
        this.hasFacebook = hasFacebook;
    }
}
