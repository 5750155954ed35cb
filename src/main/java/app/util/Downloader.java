package app.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking file download for watch-face bins, game skins and layout images; callers run it on a
 * worker thread.
 */
public class Downloader {

    /** Message.what of the result sent to the caller's handler. */
    public static final int MSG_DOWNLOAD = 1052929;

    /**
     * Saves url to path, creating its folder. When it ends, handler (if not null) gets
     * MSG_DOWNLOAD with arg1 1 and obj the path, or arg1 -1 after a failure, in which case no
     * partial file is left behind.
     */
    public static void download(String url, String path, Handler handler) {
        File file = new File(path);
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            // A bare file name has no parent. If mkdirs fails, the FileOutputStream below throws
            // and the download ends as a failure.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s between reads. A timeout is an IOException, so it ends as a
            // failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status but 200 counts as a failure, so no error or redirect body is written to
            // path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Also removes a file that an earlier download had left at path.
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_DOWNLOAD;
            message.arg1 = success ? 1 : -1;
            // path is sent in both cases so the handler can tell which download finished.
            message.obj = path;
            handler.sendMessage(message);
        }
    }
}
