/*
 * Receives download status: percent progress, 101 when done, -1 on failure.
 */
package app.firmware.callback;

public interface DownloadListener {
    void onDownloadCallBack(int status);
}
