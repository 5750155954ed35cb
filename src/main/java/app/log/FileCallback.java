package app.log;

import java.io.File;

/**
 * Told of each log file that AppLogger has written and closed.
 */
public interface FileCallback {
    /**
     * The file is already closed when this is called, so it can be read whole.
     */
    void onFileReady(File file);
}
