package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.geometry.Insets;

/**
 * Builds plain GradientDrawable backgrounds in code so they can follow the current skin colours.
 * Sizes are in pixels; shape 0 is a rectangle and 1 an oval (GradientDrawable.RECTANGLE / OVAL).
 */
public class ShapeFactory {

    /**
     * A stroke width of 0 draws no outline, so the stroke colour is then ignored.
     */
    public static GradientDrawable createShape(int strokeWidth, int cornerRadius, int shape, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        // GradientDrawable draws the corner radius only for the rectangle shape.
        drawable.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * Like createShape, with one radius per corner. The Insets fields hold the radii as left =
     * top-left, top = bottom-left, right = top-right and bottom = bottom-right, so
     * Insets(21, 21, 0, 0) rounds the left side only and Insets(0, 16, 0, 16) the bottom side.
     */
    public static Drawable createShapeWithCorners(int strokeWidth, int shape, int strokeColor, int fillColor, Insets cornerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        float topLeft = cornerRadii.getLeft();
        // top carries bottom-left and right carries top-right; existing Insets values depend on
        // this mapping, so it cannot be swapped.
        float bottomLeft = cornerRadii.getTop();
        float topRight = cornerRadii.getRight();
        // Insets(0, 16, 0, 16) gives the array {0, 0, 0, 0, 16, 16, 16, 16}.
        float bottomRight = cornerRadii.getBottom();
        // GradientDrawable takes x/y pairs clockwise from the top-left corner.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
