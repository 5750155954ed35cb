// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dial;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.disposables.Disposable;

/**
 * Writes a custom watch face: the dial bin followed by a block with the background and preview
 * images, which the watch reads. The block is "GWDL", a version byte (1), the position ordinal,
 * the GUI flag, then each image as u16 width, u16 height and RGB565 pixels, little-endian.
 */
public class DialWriter {
    /** The largest side of a dial image any watch screen takes. */
    private static final int MAX_IMAGE_SIDE = 480;

    private final File dialFile;
    private final Bitmap background;
    private final Bitmap preview;
    private final DialDrawer.Position position;
    private final boolean extGui;
    private File copyFile;
    private boolean autoScalePreview;
    private boolean autoScaleBackground;

    public DialWriter(File dialFile, Bitmap background, Bitmap preview, DialDrawer.Position position, boolean extGui) {
        this.dialFile = dialFile;
        this.background = background;
        this.preview = preview;
        this.position = position;
        this.extGui = extGui;
    }

    /** Write the result to this file and leave the dial bin unchanged; without it the bin is rewritten. */
    public void setCopyFile(File copyFile) {
        this.copyFile = copyFile;
    }

    /** Scale a preview larger than the background down to fit it, instead of failing. */
    public void setAutoScalePreview(boolean autoScalePreview) {
        this.autoScalePreview = autoScalePreview;
    }

    /** Scale a background larger than any screen down to fit, instead of failing. */
    public void setAutoScaleBackground(boolean autoScaleBackground) {
        this.autoScaleBackground = autoScaleBackground;
    }

    /**
     * Writes the face and returns the file written. Stops with InterruptedIOException if cancel,
     * not yet disposed when the work starts, is disposed while it runs.
     */
    public File execute(Disposable cancel) throws IOException {
        boolean watchCancel = cancel != null && !cancel.isDisposed();
        byte[] bin = Files.readAllBytes(dialFile.toPath());

        Bitmap bg = fit(background, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE, autoScaleBackground, "background");
        Bitmap pv = fit(preview, bg.getWidth(), bg.getHeight(), autoScalePreview, "preview");
        byte[] bgPixels = rgb565(bg);
        byte[] pvPixels = rgb565(pv);
        if (watchCancel && cancel.isDisposed()) {
            throw new InterruptedIOException("dial writing cancelled");
        }

        ByteBuffer block = ByteBuffer.allocate(7 + 4 + bgPixels.length + 4 + pvPixels.length).order(ByteOrder.LITTLE_ENDIAN);
        block.put("GWDL".getBytes(StandardCharsets.US_ASCII)).put((byte) 1)
                .put((byte) position.ordinal()).put((byte) (extGui ? 1 : 0));
        block.putShort((short) bg.getWidth()).putShort((short) bg.getHeight()).put(bgPixels);
        block.putShort((short) pv.getWidth()).putShort((short) pv.getHeight()).put(pvPixels);

        File out = copyFile != null ? copyFile : dialFile;
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            os.write(bin);
            os.write(block.array());
        }
        return out;
    }

    private static Bitmap fit(Bitmap image, int maxWidth, int maxHeight, boolean autoScale, String what) {
        if (image.getWidth() <= maxWidth && image.getHeight() <= maxHeight) {
            return image;
        }
        if (!autoScale) {
            throw new IllegalArgumentException(what + " " + image.getWidth() + "x" + image.getHeight()
                    + " larger than " + maxWidth + "x" + maxHeight);
        }
        float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, w, h, true);
    }

    private static byte[] rgb565(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        ByteBuffer out = ByteBuffer.allocate(argb.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int c : argb) {
            int r = (c >> 19) & 0x1f;
            int g = (c >> 10) & 0x3f;
            int b = (c >> 3) & 0x1f;
            out.putShort((short) ((r << 11) | (g << 5) | b));
        }
        return out.array();
    }
}
