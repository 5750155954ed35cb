package com.dorlebex.hitfitpro.common.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.constant.PrefKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picked or captured picture for avatars and photo watch faces. Extras: CROP_FILE (path
 * of the source picture), CROP_WIDTH and CROP_HEIGHT (size of the result in px) and
 * PrefKeys.IS_NEED_COMPRESS (JPEG when true, the default; lossless PNG when false). Confirming
 * cuts the largest centred area of the requested aspect ratio, scales it to the requested size,
 * writes it to the cache folder and returns its path as "CROP_PATH" with RESULT_OK.
 */
public class CustomCropImgActivity extends BaseActivity {

    public ImageView cropImage;
    public TextView cancelText;
    public TextView confirmText;

    public String sourcePath;
    public int cropWidth;
    public int cropHeight;
    public boolean needCompress;
    public Bitmap source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_crop_image);

        cropImage = (ImageView) findViewByIds(R.id.iv_crop);
        cancelText = (TextView) findViewByIds(R.id.tv_cancel);
        confirmText = (TextView) findViewByIds(R.id.tv_confirm);

        Intent intent = getIntent();
        sourcePath = intent.getStringExtra("CROP_FILE");
        cropWidth = intent.getIntExtra("CROP_WIDTH", 0);
        cropHeight = intent.getIntExtra("CROP_HEIGHT", 0);
        needCompress = intent.getBooleanExtra(PrefKeys.IS_NEED_COMPRESS, true);

        // A missing path, an unreadable file or a non-image all give null. The activity then
        // toasts and closes without setting a result.
        source = sourcePath == null ? null : decode(sourcePath, Math.max(cropWidth, cropHeight));
        if (source == null) {
            Toast.makeText(this, getString(R.string.dial_error_addPhoto), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImage.setImageBitmap(source);

        cancelText.setOnClickListener(v -> finish());
        confirmText.setOnClickListener(v -> confirm());
    }

    /** Decodes the picture, sampled down so that its shorter side stays at least minSide. */
    public static Bitmap decode(String path, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (minSide > 0) {
            // Doubles the sample only while the shorter side would still be at least minSide after
            // it. Example: 4000x3000 with minSide 500 tries 1500 and 750 (both kept) and stops at
            // 375, so the sample is 4 and the decoded picture is about 1000x750.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSide) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest centred area of the cropWidth:cropHeight ratio, scaled to that size. */
    public static Bitmap crop(Bitmap source, int width, int height) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // With no size requested, the result is a square of the source's shorter side.
        if (width <= 0 || height <= 0) {
            width = Math.min(srcW, srcH);
            height = width;
        }
        int cutW = srcW;
        // Tries the full width first and falls back to full height when the ratio needs more
        // height than exists. The long product keeps srcW*height from overflowing int. Example:
        // 1000x800 to 300x400 gives cutH 1333, too tall, so the cut is 600x800 starting at x 200.
        int cutH = (int) ((long) srcW * height / width);
        if (cutH > srcH) {
            cutH = srcH;
            cutW = (int) ((long) srcH * width / height);
        }
        Bitmap cut = Bitmap.createBitmap(source, (srcW - cutW) / 2, (srcH - cutH) / 2, cutW, cutH);
        return Bitmap.createScaledBitmap(cut, width, height, true);
    }

    /**
     * Crops, writes and returns the picture. Writing happens on the calling thread.
     */
    public final void confirm() {
        Bitmap result = crop(source, cropWidth, cropHeight);
        File dir = new File(getCacheDir(), "crop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The timestamp name makes every confirm a new file; earlier crops stay in cache/crop.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + (needCompress ? ".jpg" : ".png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (needCompress) {
                // Quality 90 applies to JPEG only. PNG is lossless and ignores the 100.
                result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } else {
                result.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.dial_error_addPhoto), Toast.LENGTH_SHORT).show();
            // On a write error the screen stays open, so the user can confirm again or cancel.
            return;
        }
        Intent data = new Intent();
        data.putExtra("CROP_PATH", out.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
