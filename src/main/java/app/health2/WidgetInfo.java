/*
 * Describes one widget placed on a page, as held in PageData.widgets: a style code, an icon given
 * as a URL or a local path, a label with a description, and its x, y, width, height and size.
 * Every setter stores its value unchecked.
 */
package app.health2;

public class WidgetInfo {
    public int style;
    public String iconUrl;
    public String iconPath;
    public String label;
    public String description;
    /**
     * x and y with width and height give the widget's rectangle; nothing here keeps them
     * non-negative or inside a page.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public int size;

    public int getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getLabel() {
        return label;
    }

    public int getStyle() {
        return style;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
