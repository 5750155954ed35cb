// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.dfu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File helpers of the DFU download step. */
public final class DfuFileHelper {
    private DfuFileHelper() {
    }

    /** Results of copying an update file into the app's download folder. */
    public interface DownloadListener {
        void onDownloadSuccess(String filePath);

        /**
         * Error codes: 1001 bad type, 1002 no folder, 1003 read or write error, 1005 no space, 1006
         * rename failed.
         */
        void onDownloadFailed(int errorCode);

        void onDownloadCancelled();
    }

    /** A file name made from a path or URI: its MD5 in hex, so one source always maps to one name. */
    public static String toFileName(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Free space in the folder's file system, in MB. */
    public static long getAvailableSpace(File dir) {
        return dir.getUsableSpace() / (1024 * 1024);
    }
}
