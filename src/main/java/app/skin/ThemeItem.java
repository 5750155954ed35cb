/*
 * Holds one unpacked skin, as SkinThemeLoader.loadTheme builds it and SkinManager.applySkin uses
 * it. localPath is the skin folder, and the color, drawable and gif strings are JSON objects whose
 * keys are looked up in SkinManager's key tables. SkinManager.getLocalConfig also builds lists of
 * these with Gson from stored preferences, matching on the field names.
 */
package app.skin;

import java.io.Serializable;

public class ThemeItem implements Serializable {


    /**
     * Passed to applyDrawables and applyGifs as styleId: -1 reads files straight from localPath,
     * and any other value names a subfolder.
     */
    public int id;
    // 皮肤包名称
    public String name;

    // 皮肤包本地存储路径
    public String localPath;

    // 颜色配置JSON字符串
    public String colorJson;

    // 图片资源配置JSON字符串
    public String drawableJson;

    // 动画配置JSON字符串
    public String gifJson;

    public int style;

    // 预览图片路径（指向本地存储的图片）
    public String previewImg;



    public String getColorJson() {
        return colorJson;
    }

    public String getDrawableJson() {
        return drawableJson;
    }

    public String getGifJson() {
        return gifJson;
    }

    public int getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public int getStyle() {
        return style;
    }

    public void setColorJson(String colorJson) {
        this.colorJson = colorJson;
    }

    public void setDrawableJson(String drawableJson) {
        this.drawableJson = drawableJson;
    }

    public void setGifJson(String gifJson) {
        this.gifJson = gifJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
