/*
 * Rounds the corners of images loaded through Glide. transform centre-crops to the requested size,
 * paints that crop through a bitmap shader as a rounded rectangle into a pooled ARGB_8888 bitmap,
 * then repaints any corner flagged square. equals, hashCode and updateDiskCacheKey all derive from
 * the radius and the four corner flags, so Glide treats instances with equal values as the same
 * cached result.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to the target size and rounds its corners with one
 * radius in pixels; setSquareCorners keeps chosen corners square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Folded into hashCode and the disk cache key, so this class's keys differ from other
     * transformations that carry the same numbers.
     */
    private static final String ID = "app.util.RoundedCornersTransformation";

    /**
     * Pixels, used as both the x and the y radius of drawRoundRect.
     */
    public final int radius;
    public boolean squareTopLeft;
    public boolean squareTopRight;
    public boolean squareBottomLeft;
    public boolean squareBottomRight;

    public RoundedCornersTransformation(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * true keeps that corner square, in the order top-left, top-right, bottom-left, bottom-right.
     */
    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        squareTopLeft = topLeft;
        squareTopRight = topRight;
        squareBottomLeft = bottomLeft;
        squareBottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop can hand back toTransform itself when it already has the target size, which
        // is why the crop is only returned to the pool further down when it is a different bitmap.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The result has the crop's size, so the CLAMP shader maps source pixels one to one.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // A square corner is drawn over the rounded one with the same shader.
        float half = Math.min(radius, Math.min(width, height) / 2f);
        // half limits each square patch to half the shorter side, e.g. radius 40 on a 60x100 image
        // gives 30, so patches on the same side meet at most at the middle.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, half, half, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(width - half, 0, width, half, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, height - half, half, height, paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(width - half, height - half, width, height, paint);
        }
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return radius == other.radius && cornerBits() == other.cornerBits();
    }

    @Override
    public int hashCode() {
        // radius * 16 moves the radius above the four corner bits (0 to 15), so radius 1 with all
        // corners square (31) stays apart from radius 2 with none (32).
        return ID.hashCode() + radius * 16 + cornerBits();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes: the radius, then the corner mask, each a big-endian int.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerBits()).array());
    }

    private int cornerBits() {
        // Bit 1 is top-left, 2 top-right, 4 bottom-left and 8 bottom-right, e.g. only the top
        // corners square gives 3.
        return (squareTopLeft ? 1 : 0) | (squareTopRight ? 2 : 0) | (squareBottomLeft ? 4 : 0) | (squareBottomRight ? 8 : 0);
    }
}
