/*
 * Holds one entry of the theme list in the login config, which mergeCustomThemes reads. When
 * builtIn is true, themeType selects the built-in style with that index. Otherwise skinZip names
 * the packaged zip, zipMd5 is passed to its decryption check, and themeType and themeId become the
 * custom item's index and custom id.
 */
package app.skin;

import java.io.Serializable;

public class ThemeConfig implements Serializable {

    private String skinZip;

    private int themeId;

    private String zipMd5;

    private int themeType;

   private boolean builtIn;


    public String getSkinZip() {
        return skinZip;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public void setSkinZip(String skinZip) {
        this.skinZip = skinZip;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }
}
