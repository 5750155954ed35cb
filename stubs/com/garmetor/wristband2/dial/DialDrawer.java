// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Draws the images of a custom watch face: the background the watch shows and the preview the app shows. */
public final class DialDrawer {
    private DialDrawer() {
    }

    /** Edge of the dial where the time (the mask image) sits. */
    public enum Position {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /** How a picture is fitted to the dial; CENTER_CROP fills it and cuts what overflows. */
    public enum ScaleType {
        CENTER_CROP
    }

    /** The screen of a watch: size in pixels, round or rectangular with rounded corners. */
    public static final class Shape {
        private final int width;
        private final int height;
        private final boolean round;
        private int corners;

        private Shape(int width, int height, boolean round, int corners) {
            this.width = width;
            this.height = height;
            this.round = round;
            this.corners = corners;
        }

        /** LCD codes: 0 square 240x240, 1 round 240x240, 7 rectangle 240x280 with rounded corners. */
        public static Shape createFromLcd(int lcd) {
            switch (lcd) {
                case 0:
                    return new Shape(240, 240, false, 0);
                case 1:
                    return new Shape(240, 240, true, 0);
                case 7:
                    return new Shape(240, 280, false, 20);
                default:
                    throw new IllegalArgumentException("unknown lcd " + lcd);
            }
        }

        /** Corner radius in pixels of a rectangular screen. */
        public void setCorners(int radius) {
            this.corners = radius;
        }

        public int width() {
            return width;
        }

        private Path outline(float w, float h) {
            Path path = new Path();
            if (round) {
                path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
            } else {
                float r = corners * w / width;
                path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
            }
            return path;
        }
    }

    /** The picture fitted to the screen size and cut to its outline; outside it is transparent. */
    public static Bitmap createDialBackground(Bitmap picture, Shape shape, ScaleType scaleType) {
        Bitmap out = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888);
        drawFitted(new Canvas(out), picture, shape, shape.width, shape.height);
        return out;
    }

    /**
     * The dial as the app shows it: the background fitted to the screen outline with the mask (the
     * time) at position, composed at renderSize pixels wide, then scaled to previewWidth x
     * previewHeight.
     */
    public static Bitmap createDialPreview(Bitmap background, Bitmap mask, Shape shape, ScaleType scaleType,
                                           Position position, int renderSize, int previewWidth, int previewHeight) {
        int w = renderSize;
        int h = Math.round((float) renderSize * shape.height / shape.width);
        Bitmap render = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(render);
        drawFitted(canvas, background, shape, w, h);

        // The mask keeps its aspect, its longer side a third of the dial width, a margin from the edge.
        float side = w / 3f;
        float scale = side / Math.max(mask.getWidth(), mask.getHeight());
        float mw = mask.getWidth() * scale;
        float mh = mask.getHeight() * scale;
        float margin = w / 12f;
        float left;
        float top;
        switch (position) {
            case TOP:
                left = (w - mw) / 2;
                top = margin;
                break;
            case BOTTOM:
                left = (w - mw) / 2;
                top = h - margin - mh;
                break;
            case LEFT:
                left = margin;
                top = (h - mh) / 2;
                break;
            default:
                left = w - margin - mw;
                top = (h - mh) / 2;
                break;
        }
        canvas.drawBitmap(mask, null, new RectF(left, top, left + mw, top + mh), new Paint(Paint.FILTER_BITMAP_FLAG));
        Bitmap preview = Bitmap.createScaledBitmap(render, previewWidth, previewHeight, true);
        if (preview != render) {
            render.recycle();
        }
        return preview;
    }

    /** Draws picture centre-cropped to w x h inside the shape's outline. */
    private static void drawFitted(Canvas canvas, Bitmap picture, Shape shape, int w, int h) {
        canvas.save();
        canvas.clipPath(shape.outline(w, h));
        float scale = Math.max((float) w / picture.getWidth(), (float) h / picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - picture.getWidth() * scale) / 2, (h - picture.getHeight() * scale) / 2);
        canvas.drawBitmap(picture, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
    }
}
