/*
 * Brings a list of dial asset files into a local cache one at a time, decrypts and unzips the zip
 * ones, and tells a DownloadListener when the list is done or a file keeps failing. start hands
 * over the list. processNext skips an entry already cached with a matching MD5, or starts its
 * download on the executor. The main-thread handler moves to the next entry when a download
 * reports arg1 1. The pending list, listener and retry count are shared by processNext and that
 * handler. composeBitmap separately stacks layer images into one tinted bitmap.
 */
package dial.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.Downloader;
import app.cipher.DecryptCallback;
import app.crypto.FileCrypto;
import app.dial.manager.DialDfuManager;
import app.util.StringUtils;
import app.util.ZipUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialCacheManager {

    /**
     * processNext submits one download and then waits for the handler before it submits another.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    public List<DialFile> pending;
    public DownloadListener listener;
    public int retryCount = 0;

    // Any other result retries the current file twice before reporting failure
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 marks a finished download. The head entry is removed without checking its MD5
            // again, and a URL containing "zip" anywhere is decrypted and unzipped before the next
            // entry is processed.
            if (msg.arg1 == 1) {
                retryCount = 0;
                if (pending != null && pending.size() > 0) {
                    DialFile remove = pending.remove(0);
                    String localPath = remove.getUrl();
                    if (localPath.contains("zip")) {
                        downloadAndUnzip(remove.getUrl());
                    }
                    processNext();
                }
            } else if (pending != null && pending.size() > 0) {
                // The count keeps growing after onFailed, and the failed entry stays at the head
                // of the list.
                if (retryCount < 2) {
                    processNext();
                } else {
                    listener.onFailed();
                }
                retryCount++;
            }
        }
    };

    public void downloadAndUnzip(String url) {
        // Returns before decryption finishes, so processing goes on while the file is still being
        // unpacked. The temp file sits in the cache dir, named from the URL's base name plus
        // temp_ai.zip. The callback's result code is ignored and unzip errors are only printed.
        File fileP  =new File(getLocalPath(getFileName(url)));
        File unZipfileP = new File(getUnzipPath(getFileBaseName(url)));
        File tempFile = new File(HitFitApplication.getInstance().getCacheDir(),
                getFileBaseName(url) + "temp_ai.zip");

        // Decrypt asynchronously, then unzip the result and delete it
        FileCrypto.getInstance().decryptToFilesAsync(
                HitFitApplication.getInstance(),
                tempFile.getAbsolutePath(),
                fileP.getAbsolutePath(),
                new DecryptCallback()  {
                @Override
                public void onResult(int i, String s) {
                    try {
                        ZipUtils.unzip(s, unZipfileP.getAbsolutePath());
                        new File(s).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                });


    }

    // True when the unzip folder is missing or empty
    public final boolean isUnpacked(DialFile file) {
        // Uses the same base name as downloadAndUnzip, so "dir/face.zip" is checked under
        // dial_ai_unzip_2/face.
        File folder = new File(getUnzipPath(getFileBaseName(file.getUrl())));
        return !folder.exists() || folder.listFiles() == null || folder.listFiles().length == 0;
    }

    /**
     * A file counts as cached only if it exists under dial_ai_2 and its MD5 after decryption
     * matches the entry's md5.
     */
    public final boolean isCached(DialFile file) {
        File fileP  =new File(getLocalPath(getFileName(file.getUrl())));
        if (fileP.exists()) {
            return DialDfuManager.getInstance().verifyMd5(fileP.getAbsolutePath(), file.getMd5());
        }
        return false;


    }

    /**
     * Download errors are only printed here; whether handler hears of them depends on Downloader.
     */
    public final void downloadInBackground(final String urlStr, final String filePath, final Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader.download(urlStr, filePath, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the caller's own list, which is emptied from the front as entries finish.
     */
    public void start(List<DialFile> pending, DownloadListener listener) {
        this.pending = pending;
        this.listener = listener;
        begin();
    }

    /**
     * Cached entries are removed and the method calls itself, so a run of cached files is skipped
     * in one call. A cached file whose unzip folder is missing or empty is unpacked again. An
     * empty list calls onComplete when a listener is set.
     */
    public final void processNext() {
        if (pending.size() > 0) {
            DialFile remove = pending.get(0);
            if (!isCached(remove)) {
                downloadFile(remove.getUrl());
            } else {

                if (isUnpacked(remove)){
                    downloadAndUnzip(remove.getUrl());
                }
                pending.remove(0);
                processNext();
            }
        }
        else
        {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    public final void  begin()
    {
        // A null or empty list never reaches onComplete.
        if (pending != null && pending.size() > 0) {
            processNext();
        }
    }

    public void reset() {

    }



    public final void downloadFile(String url) {
        // The file lands in dial_ai_2 under the URL's last path segment, the same place isCached
        // checks.
        String localPath = getLocalPath(getFileName(url));
        downloadInBackground(url, localPath, handler);
    }


    /**
     * The first layer's image sets the canvas size, and later layers are drawn at the origin over
     * it. A layer with a color is tinted with SRC_ATOP using "#" plus the hex text, e.g. "FF8800"
     * becomes #FF8800. Night mode uses altColor, but only color's emptiness is checked. Any
     * exception stops drawing and returns what was drawn so far; a null or empty list returns
     * null.
     */
    public Bitmap composeBitmap(List<LayerItem> layerItems, boolean dayMode) {
        Bitmap bitmap = null;
        Canvas canvas = null;
        try {
            if (layerItems != null && layerItems.size() > 0) {
                for (int i = 0; i < layerItems.size(); i++) {
                    Paint paint = new Paint();
                    LayerItem item = layerItems.get(i);
                    Bitmap image = BitmapFactory.decodeFile(new File(item.getPath()).getAbsolutePath());
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                    }
                    paint.setAntiAlias(true);
                    if (!StringUtils.isEmpty(item.getColor())) {
                        int color;
                        if (dayMode) {
                            color = Color.parseColor("#" + item.getColor());
                        } else {
                            color = Color.parseColor("#" + item.getAltColor());
                        }

                        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        paint.setColorFilter(filter);
                    } else {
                        paint.setColorFilter(null);
                    }
                    canvas.drawBitmap(image, 0, 0, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public  String getFileBaseName(String url)
    {
        // Keeps the text before the first dot of the last segment, e.g. "dir/face.v2.zip" gives
        // "face"; an empty string, a string with no slash or a segment with no dot gives "".
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("/")) {
                String[] split = url.split("/");
                String s = split[split.length - 1];
                if (s.contains(".")) {
                    return s.split("\\.")[0];
                }
                return "";

            }
        }
        return "";
    }


    public  String getFileName(String url) {
        // Unlike DialDfuManager.getFileName, a string without a slash gives an empty string here.
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("/")) {
                String[] split = url.split("/");
                return split[split.length - 1];
            }
        }
        return "";
    }


    public String getLocalPath(String url) {
        // Expects a file name, as callers pass getFileName's result, and places it in the
        // dial_ai_2 cache root.
        File file = new File(getCacheRoot(), url);
        return file.getAbsolutePath();
    }

    public final String getCacheRoot() {
        return new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_2").getAbsolutePath();
    }

    public final String getUnzipRoot() {
        return new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_unzip_2").getAbsolutePath();
    }

    // Unzip path for a given file base name
    public String getUnzipPath(String baseName) {
        return new File(getUnzipRoot(), baseName).getAbsolutePath();
    }
}
