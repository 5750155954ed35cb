/*
 * Fills a screen-sized bitmap by repeating a source image in a grid, and writes bitmaps as PNG
 * files in the app cache, returning their path; tileAndSave chains the two steps.
 */
package app.theme.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeBitmapTiler {

    public static ThemeBitmapTiler instance;

    public static ThemeBitmapTiler getInstance() {
        if (instance == null) {
            instance = new ThemeBitmapTiler();
        }
        return instance;
    }

    // Repeats the bitmap over a canvas of the given size, scaling it down first if wider than the canvas
    public Bitmap tileBitmap(int screenWidth, int screenHeight, Bitmap bitmap) {

        // Scales wide images down while keeping the aspect ratio: a 2160x400 image on a 1080-wide
        // screen becomes 1080x200.
        if (bitmap.getWidth() > screenWidth) {
            bitmap = ImageUtils.scaleBitmap(bitmap, screenWidth, 1.0f * screenWidth * bitmap.getHeight() / bitmap.getWidth());
        }

        // Ceiling division: a 200-high image on a 1920-high screen gives (200+1919)/200 = 10 rows.
        // The loops run up to row and total inclusive, so one extra tile is drawn past each edge
        // and the canvas clips it. A zero-height or zero-width image causes a division by zero.
        int row = (bitmap.getHeight() + screenHeight - 1) / bitmap.getHeight();
        int total = (bitmap.getWidth() + screenWidth - 1) / bitmap.getWidth();

        // ARGB_4444 stores 4 bits per channel, so color detail is lower than in ARGB_8888.
        Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        for (int heightIndex = 0; heightIndex <= row; heightIndex++) {
            int heightPosition = bitmap.getHeight() * heightIndex;

            for (int widthIndex = 0; widthIndex <= total; widthIndex++) {
                int widthPosition = bitmap.getWidth() * widthIndex;
                canvas.drawBitmap(bitmap, widthPosition, heightPosition, null);
            }
        }

        return newBitmap;
    }

    public String tileAndSave(Context ctx, int screenWidth, int screenHeight, Bitmap bitmap) {
        return saveBitmap(ctx, tileBitmap(screenWidth, screenHeight, bitmap));
    }

    public String saveBitmap(Context ctx, Bitmap bitmap) {
        // Names come from the current time in milliseconds, so each save writes a new file under
        // cache/skin.
        String fileName = System.currentTimeMillis() + "_skin";
        File bgFile = new File(ctx.getCacheDir() + "/skin/" + fileName + ".png");
        if (!bgFile.exists()) {
            bgFile.getParentFile().mkdirs();
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bgFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bgFile.getAbsolutePath();
    }
}
