/*
 * Writes log lines to logcat and to one file per day under the app's log directory, and turns
 * those files back into copies that can be shared. openLogFile joins the newest bytes of all day
 * files, oldest file first, into one target. uploadInChunks splits each file into numbered pieces
 * in the cache dir. Both readers share sortedLogs and copy. The synchronized methods keep an
 * append from interleaving with an export on the same instance.
 */
package app.log;

import android.util.Log;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log: each line goes to logcat and is appended to a file of the day under the app's files dir,
 * so that it can be sent with feedback or uploaded in chunks for the firmware team.
 */
public class AppLogger {
    private static AppLogger instance;
    /**
     * SimpleDateFormat is not thread-safe, and both formatters are used only inside the
     * synchronized log method.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private File directory;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    /** Creates the log directory. */
    public synchronized void init() {
        if (directory == null) {
            directory = new File(HitFitApplication.getInstance().getFilesDir(), "log");
        }
        directory.mkdirs();
    }

    public String getDirectory() {
        init();
        return directory.getAbsolutePath();
    }

    public synchronized void log(LogCategory category, String tag, String message) {
        Log.d(category.name(), tag + ": " + message);
        // Checked before init, which dereferences the application to find the files dir. Without
        // this check, an early call would throw instead of only reaching logcat.
        if (HitFitApplication.getInstance() == null) {
            return;
        }
        init();
        Date now = new Date();
        // The file name is the day in yyyy-MM-dd form, so names sort in date order and each day
        // starts a new file.
        File file = new File(directory, dayFormat.format(now) + ".log");
        String line = timeFormat.format(now) + " [" + category.name() + "] " + tag + ": " + message + "\n";
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w("AppLogger", "log file not written", e);
        }
    }

    /**
     * Writes the newest log lines, at most maxSize bytes of them, into target and hands it to the callback.
     */
    public synchronized void openLogFile(File target, long maxSize, FileCallback callback) {
        init();
        target.getParentFile().mkdirs();
        File[] logs = sortedLogs(directory);
        long total = 0;
        for (File log : logs) {
            total += log.length();
        }
        // Example: day files of 300 and 500 bytes with maxSize 600 give a total of 800 and a skip
        // of 200. So 100 bytes come from the first file and all 500 from the second.
        long skip = Math.max(0, total - maxSize);
        try (OutputStream out = new FileOutputStream(target)) {
            for (File log : logs) {
                try (InputStream in = new FileInputStream(log)) {
                    long length = log.length();
                    if (skip >= length) {
                        skip -= length;
                        continue;
                    }
                    in.skip(skip);
                    skip = 0;
                    copy(in, out, Long.MAX_VALUE);
                }
            }
        } catch (IOException e) {
            Log.w("AppLogger", "log file not written", e);
        }
        if (callback != null) {
            callback.onFileReady(target);
        }
    }

    /**
     * Cuts the logs of the directory into files of at most chunkSize bytes and hands each one to the callback.
     */
    public synchronized void uploadInChunks(File logDirectory, int chunkSize, FileCallback callback) {
        File[] logs = sortedLogs(logDirectory);
        File chunkDir = new File(HitFitApplication.getInstance().getCacheDir(), "log_chunks");
        chunkDir.mkdirs();
        int index = 0;
        for (File log : logs) {
            try (InputStream in = new FileInputStream(log)) {
                long left = log.length();
                while (left > 0) {
                    // index is not reset per file, so a.log gives a.log.0 and a.log.1, and the
                    // next file continues at .2, which keeps every chunk name distinct.
                    File chunk = new File(chunkDir, log.getName() + "." + (index++));
                    try (OutputStream out = new FileOutputStream(chunk)) {
                        left -= copy(in, out, chunkSize);
                    }
                    callback.onFileReady(chunk);
                }
            } catch (IOException e) {
                Log.w("AppLogger", "log chunk not written", e);
            }
        }
    }

    private static File[] sortedLogs(File dir) {
        // listFiles returns null for a missing path or one that is not a directory. That becomes
        // an empty array, so callers loop zero times.
        File[] logs = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".log"));
        if (logs == null) {
            return new File[0];
        }
        Arrays.sort(logs);
        return logs;
    }

    private static long copy(InputStream in, OutputStream out, long limit) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int read;
        // Each read is capped at what is left under limit. With a limit of 10000, it reads 8192
        // bytes and then at most 1808, never overshooting a chunk.
        while (copied < limit && (read = in.read(buffer, 0, (int) Math.min(buffer.length, limit - copied))) > 0) {
            out.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }
}
