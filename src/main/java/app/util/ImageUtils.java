package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import app.dial.model.HsbColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picking, capturing and reading images for avatars, feedback and custom watch faces.
 */
public class ImageUtils {

    /**
     * Opens the gallery; the chosen image comes back as the result's data Uri.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera, which writes the photo to output (a file or FileProvider Uri).
     */
    public static void captureImage(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write to a FileProvider Uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A readable file path for a picked image. A file Uri gives its own path; a content Uri is
     * copied to cacheDir/img first, since its media path may not be readable by the app. A copy
     * that fails throws IllegalStateException.
     */
    public static String getFilePath(Context context, Uri uri) {
        // Every other scheme, including content, is copied.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), "img");
        dir.mkdirs();
        // Named by the current time so successive picks do not overwrite one another.
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed before the path is returned, so the file is complete when it is
        // read.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        return file.getAbsolutePath();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
    }

    /**
     * The most frequent colour of each bitmap, in the same order. Pixels are grouped by their top
     * four bits per channel; the result is the average colour of the largest group as hue
     * (0..360), saturation and brightness (0..1), with the group's pixel count.
     */
    public static List<HsbColor> getDominantColor(List<Bitmap> bitmaps) {
        List<HsbColor> colors = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel, with no downscaling: a 1000 x 1000 bitmap needs 4 MB here.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            Map<Integer, long[]> groups = new HashMap<>();
            long[] best = null;
            for (int pixel : pixels) {
                // Keeps the top four bits of red, green and blue as a 12-bit key and drops alpha,
                // giving at most 4096 groups; 0xFF3A7BC5 gives 0x37C.
                int key = ((pixel >> 12) & 0xF00) | ((pixel >> 8) & 0xF0) | ((pixel >> 4) & 0xF);
                long[] sums = groups.get(key);
                if (sums == null) {
                    // red, green, blue totals and the pixel count
                    sums = new long[4];
                    groups.put(key, sums);
                }
                sums[0] += Color.red(pixel);
                sums[1] += Color.green(pixel);
                sums[2] += Color.blue(pixel);
                sums[3]++;
                // Checked as each pixel is counted, and only a strictly larger count replaces the
                // leader, so on a tie the group that reached the count first wins.
                if (best == null || sums[3] > best[3]) {
                    best = sums;
                }
            }
            // Reached only when the bitmap has no pixels.
            if (best == null) {
                colors.add(new HsbColor(0f, 0f, 0f, 0));
                continue;
            }
            float[] hsv = new float[3];
            // Averages the real pixels of the group, keeping the low bits the key dropped. Integer
            // division truncates each channel.
            Color.RGBToHSV((int) (best[0] / best[3]), (int) (best[1] / best[3]), (int) (best[2] / best[3]), hsv);
            colors.add(new HsbColor(hsv[0], hsv[1], hsv[2], (int) best[3]));
        }
        return colors;
    }
}
