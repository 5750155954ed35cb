/*
 * Mutable bundle of two Bitmaps, icon and background, and a list of LayerItem objects. Both
 * bitmaps start null and images starts unset, so readers must handle null values until the setters
 * have run.
 */
package app.dial.model;

import android.graphics.Bitmap;

import java.util.List;

import dial.cache.LayerItem;

public class PreviewHolder {

    public Bitmap icon =null;

    public Bitmap background=null;

    public List<LayerItem> images;

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getBackground() {
        return background;
    }

    public List<LayerItem> getImages() {
        return images;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setImages(List<LayerItem> images) {
        this.images = images;
    }
}
