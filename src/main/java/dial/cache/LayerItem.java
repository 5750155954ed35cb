/*
 * One layer for DialCacheManager.composeBitmap: an image file path, a hex color for day mode and
 * an alternate hex color for night mode; an empty color means no tint.
 */
package dial.cache;

public class LayerItem {
    public String color;
    public String path;
    public String altColor;



    public String getColor() {
        return color;
    }

    public String getPath() {
        return path;
    }

    public String getAltColor() {
        return altColor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAltColor(String altColor) {
        this.altColor = altColor;
    }
}
