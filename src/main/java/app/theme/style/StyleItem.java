package app.theme.style;

import java.io.Serializable;

/**
 * One entry of the style list: a preview image and a name for a style number. A built-in style
 * has index 0 or 4-9; a custom (skin) style also carries the id of its theme config. Stored in
 * the preferences with Java serialization ("style_list").
 */
public class StyleItem implements Serializable {

    /**
     * Java serialization with no serialVersionUID: changing these fields can make the saved
     * "style_list" fail to load.
     */
    private String img;
    private String name;
    /** The style number, as ThemeManager.setStyle takes it. */
    private int index;
    /** Kept as given by the list builders; nothing reads it back. */
    private int type;
    /** True for a skin style, which is applied through its theme config. */
    private boolean custom;
    /** True when the skin is applied automatically (its colours and images are loaded). */
    private boolean auto;
    /**
     * Compared with the theme config's other theme id; 0 unless set for a skin style.
     */
    private int customId;

    /**
     * Leaves every field at its default: index 0, not custom, not auto.
     */
    public StyleItem() {
    }

    /**
     * A built-in style: custom stays false and customId stays 0.
     */
    public StyleItem(String img, String name, int index, int type) {
        this.img = img;
        this.name = name;
        this.index = index;
        this.type = type;
    }

    public StyleItem(String img, String name, int index, int type, boolean custom, int customId) {
        this(img, name, index, type);
        this.custom = custom;
        this.customId = customId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }
}
