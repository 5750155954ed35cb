package app.theme.style;

/**
 * One vein background offered in the DIY editor. The vein number picks the image shown,
 * veins/theme_bg_&lt;number&gt;.png in the cache folder.
 */
public class VeinItem {

    private int img;
    private int number;
    private String path;
    /**
     * The adapter outlines every item with this set; keeping just one selected is up to the
     * caller.
     */
    private boolean selected;

    public VeinItem(int img, int number, String path, boolean selected) {
        this.img = img;
        this.number = number;
        this.path = path;
        this.selected = selected;
    }

    public int getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
