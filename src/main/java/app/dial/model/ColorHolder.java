/*
 * Holds a single HsbColor reference and returns it unchanged from getColor.
 */
package app.dial.model;

public class ColorHolder {

    public HsbColor color;

    public ColorHolder(String colorRgb, int count, HsbColor color) {
        this.color = color;
    }

    public HsbColor getColor() {
        return color;
    }
}
