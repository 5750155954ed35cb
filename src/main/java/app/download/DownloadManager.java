/*
 * Copies a zip or bin firmware file, given either as a content Uri or as a local File, into the
 * app's first external Downloads directory on a background thread, and reports the outcome to a
 * listener on the main thread. downloadUri and downloadFile pick the extension, by MIME type or by
 * file name. startDownload then checks the target directory and the free space, deletes any old
 * copy, cancels a running copy and starts a DownloadThread. The thread writes to a ".tmp" file,
 * renames it when the copy completes, and posts success, cancellation or an error code through
 * ResultHandler. ResultHandler holds the manager weakly and drops results once the manager is gone
 * or its listener is cleared. Errors found before the thread starts are posted the same way, so
 * they too reach the listener later on the main looper rather than synchronously.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garmetor.wristband2.dfu.DfuFileHelper;
import com.garmetor.wristband2.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class DownloadManager {
    public Context context;
    public DownloadThread thread;
    public ResultHandler handler;
    public DfuFileHelper.DownloadListener listener;

    /**
     * Compared against DfuFileHelper.getAvailableSpace in startDownload; a download starts only
     * when the available space is at least this value.
     */
    public int minFreeSpace = 20;

    /**
     * Moves results from the download thread onto the looper it was built with, which is the main
     * looper when built by DownloadManager.
     */
    public static class ResultHandler extends Handler {

        private final static int MSG_SUCCESS = 1;
        private final static int MSG_ERROR = 2;
        private final static int MSG_CANCELLED = 3;

        /**
         * Held weakly so that queued messages do not keep the manager alive.
         */
        public WeakReference<DownloadManager> managerRef;

        public ResultHandler(Looper looper, DownloadManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        public static void notifySuccess(ResultHandler resultHandler, String zipFilePath) {
            resultHandler.sendSuccess(zipFilePath);
        }

        public static void notifyError(ResultHandler resultHandler, int errorType) {
            resultHandler.sendError(errorType);
        }

        public static void notifyCancelled(ResultHandler resultHandler) {
            resultHandler.sendCancelled();
        }

        /**
         * The destination path travels in obj and is cast back to String in handleMessage.
         */
        public final void sendSuccess(String zipFilePath) {
            Message message = obtainMessage(MSG_SUCCESS);
            message.obj = zipFilePath;
            message.sendToTarget();
        }

        /**
         * The error code travels in arg1 and is passed unchanged to onDownloadFailed.
         */
        public final void sendError(int error) {
            Message message = obtainMessage(MSG_ERROR);
            message.arg1 = error;
            message.sendToTarget();
        }

        public final void sendCancelled() {
            sendEmptyMessage(MSG_CANCELLED);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the manager has already been collected, the result is dropped silently.
            DownloadManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // release() nulls the listener, so results that arrive after release are discarded
            // here.
            if (manager.listener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SUCCESS:
                    manager.listener.onDownloadSuccess((String) msg.obj);
                    break;
                case MSG_ERROR:
                    manager.listener.onDownloadFailed(msg.arg1);
                    break;
                case MSG_CANCELLED:
                    manager.listener.onDownloadCancelled();
                    break;
            }
        }
    }

    public static class DownloadThread extends Thread {

        public Context context;
        public ResultHandler handler;
        public Uri uri;
        public String destPath;

        /**
         * Volatile because requestCancel writes it from the caller's thread while run() reads it
         * on this thread.
         */
        public volatile boolean cancelled;

        public DownloadThread(Context context, ResultHandler handler, Uri uri, String destPath) {
            this.context = context;
            this.handler = handler;
            this.uri = uri;
            this.destPath = destPath;
        }

        @Override
        public void run() {

            // Copy into a temporary file first, renamed to the destination once complete
            File downloadFile = new File(destPath + ".tmp");
            // Any exception while opening or copying the source ends in the catch below and is
            // reported as 1003.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(downloadFile)) {

                boolean downloadSuccess = true;
                byte[] buffer = new byte[1024];
                int read;
                // The loop ends when read returns -1 at end of stream. The cancel flag is checked
                // only after each chunk of up to 1024 bytes is written, so a cancel takes effect
                // at the next chunk boundary.
                while ((read = in.read(buffer)) > 0) {

                    out.write(buffer, 0, read);
                    if (cancelled) {
                        downloadSuccess = false;
                        break;
                    }
                }

                // Renaming only after a full copy means destPath never holds a partial file; if
                // the rename fails, 1006 is reported.
                if (downloadSuccess) {
                    File destFile = new File(destPath);
                    downloadSuccess = downloadFile.renameTo(destFile);
                }

                if (downloadSuccess) {
                    ResultHandler.notifySuccess(handler, destPath);
                } else {
                    // Tells a cancelled copy apart from a failed rename, because both leave
                    // downloadSuccess false.
                    if (cancelled) {
                        ResultHandler.notifyCancelled(handler);
                    } else {
                        ResultHandler.notifyError(handler, 1006);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ResultHandler.notifyError(handler, 1003);
            }
        }

        /**
         * The loop stops on the flag, not on the interrupt.
         */
        public final void requestCancel() {
            cancelled = true;
            interrupt();
        }
    }

    public DownloadManager(Context context) {

        // The application context is kept so the manager does not hold on to an Activity.
        this.context = context.getApplicationContext();

        // Results are delivered on the main looper, so listener callbacks run on the UI thread.
        this.handler = new ResultHandler(Looper.getMainLooper(), this);
    }

    public void setListener(DfuFileHelper.DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Only the MIME types application/zip and application/octet-stream are accepted; any other
     * type, a null type or an exception gives error 1001.
     */
    public void downloadUri(Uri uri) {

        String zipFileName = null;
        try {
            String mimeType = context.getContentResolver().getType(uri);
            if ("application/zip".equals(mimeType)) {
                zipFileName = DfuFileHelper.toFileName(uri.toString()) + ".zip";
            } else if ("application/octet-stream".equals(mimeType)) {
                zipFileName = DfuFileHelper.toFileName(uri.toString()) + ".bin";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(zipFileName)) {
            ResultHandler.notifyError(handler, 1001);
            return;
        }

        startDownload(zipFileName, uri);
    }

    public void downloadFile(File srcFile) {

        if (!srcFile.exists() || !srcFile.canRead()) {
            ResultHandler.notifyError(handler, 1001);
            return;
        }

        String zipFileName = null;
        try {
            // endsWith is case-sensitive, so a name such as "FW.ZIP" matches neither branch and is
            // reported as 1001.
            if (srcFile.getName().endsWith(".zip")) {
                zipFileName = DfuFileHelper.toFileName(srcFile.getAbsolutePath()) + ".zip";
            } else if (srcFile.getName().endsWith(".bin")) {
                zipFileName = DfuFileHelper.toFileName(srcFile.getAbsolutePath()) + ".bin";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(zipFileName)) {
            ResultHandler.notifyError(handler, 1001);
            return;
        }

        // Passed as a file Uri, so the thread reads it through the ContentResolver just like a
        // content Uri.
        startDownload(zipFileName, Uri.fromFile(srcFile));
    }

    public final void startDownload(String zipFileName, Uri uri) {

        // Only the first directory returned is used; a null or empty result is reported as 1002.
        File[] downloadDirs = Utils.getExternalFilesDirs(context, Environment.DIRECTORY_DOWNLOADS);
        if (downloadDirs == null || downloadDirs.length <= 0 || downloadDirs[0] == null) {
            ResultHandler.notifyError(handler, 1002);
            return;
        }
        File downloadDir = downloadDirs[0];
        if (!downloadDir.exists()) {
            if (!downloadDir.mkdirs()) {
                ResultHandler.notifyError(handler, 1003);
                return;
            }
        }
        // Any existing copy is deleted only after this check passes, so a low-space failure (1005)
        // leaves it in place.
        if (DfuFileHelper.getAvailableSpace(downloadDir) < minFreeSpace) {
            ResultHandler.notifyError(handler, 1005);
            return;
        }
        File destinationFile = new File(downloadDir, zipFileName);
        if (destinationFile.exists()) {
            destinationFile.delete();
        }

        // Cancelling the earlier thread before replacing the reference lets it stop at its next
        // chunk; it shares this handler, so its cancelled result still reaches the listener.
        cancel();
        thread = new DownloadThread(context, handler, uri, destinationFile.getAbsolutePath());
        thread.start();
    }

    public void cancel() {
        if (thread != null && thread.isAlive()) {
            thread.requestCancel();
        }
    }

    /**
     * The listener is cleared before cancelling, so the resulting cancelled message is dropped in
     * handleMessage.
     */
    public void release() {
        listener = null;
        cancel();
    }
}
