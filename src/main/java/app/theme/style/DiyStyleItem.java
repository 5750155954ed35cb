package app.theme.style;

import java.io.Serializable;

/**
 * A saved custom (DIY) style: its preview image, the background colour and background image it
 * sets, and the style number it is built on. Stored in the preferences with Java serialization
 * ("KEY_STYLE_CONFIG_LIST").
 */
public class DiyStyleItem implements Serializable {

    /** Path of the preview image. */
    private String img;
    /** Background colour text ("#RRGGBB"), or empty. */
    private String bgColor;
    /** Path of the background image, or empty. */
    private String bgDrawable;
    /**
     * Java serialization with no serialVersionUID: changing the fields can make lists already
     * saved under KEY_STYLE_CONFIG_LIST fail to load.
     */
    private int type;
    private int styleId;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Empty means no colour, so check for that before parsing it.
     */
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
