/*
 * Receives an upload's outcome: the stored file's URL or a failure message.
 */
package app.upload;

public interface UploadCallback {
    void onUploadSuccess(String filePath);

    void onUploadFail(String msg);

}
