/*
 * Downloads a firmware file over HTTP into a cache folder, reports progress to a DownloadListener,
 * and can check a file's MD5 against an expected hex string. Callers share one instance from
 * getInstance and must run init first, which sets dir. They must then call setName and setCallBack
 * before download, because the body is saved as name under dir and every status goes to callBack.
 * download enqueues an OkHttp request; on success writeResponseToFile streams the body to disk,
 * sending percentages, then 101 when finished or -1 on any error. getFilePath gives the saved path
 * for a later verifyInstallPackage call.
 */
package app.firmware.download;

import android.content.Context;
import android.util.Log;

import com.phy.ota.sdk.OTASDKUtils;
import com.phy.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;

import app.firmware.callback.DownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirmwareDownloader implements Serializable {

    public static FirmwareDownloader manager;

    public DownloadListener callBack;

    public String name;

    private OTASDKUtils otasdkUtils;

    public File dir;

    public boolean isStart;
    public static FirmwareDownloader getInstance() {

        if (manager == null) {

            manager = new FirmwareDownloader();
        }

        return manager;
    }

    public OTASDKUtils init(Context context, UpdateFirewareCallBack callBack){
        if (otasdkUtils == null) {
            // Sets dir to a firmware folder inside the app cache, creating it if absent.
            dir = new File(context.getCacheDir(), "/firmware");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return otasdkUtils;
    }

    public void setCallBack(DownloadListener callBack) {
        this.callBack = callBack;
    }

    public final void writeResponseToFile(Response response, String name) {

        byte[] buffer = new byte[2048];

        int len = 0;

        FileOutputStream fileOutputStream = null;

        InputStream inputStream = null;

        File file = new File(dir, name);

        try {

            inputStream = response.body().byteStream();

            Long total = response.body().contentLength();

            Long sum = 0L;

            fileOutputStream = new FileOutputStream(file);

            while ((len = inputStream.read(buffer)) != -1) {

                fileOutputStream.write(buffer, 0, len);

                sum = sum + len;

                // Integer percent of bytes written, for example 1024 of 4096 gives 25; it is sent
                // after every chunk of up to 2048 bytes, so the same value can repeat.
                int progress = (int) (sum * 1.0f / total * 100);

                callBack.onDownloadCallBack(progress);
            }

            fileOutputStream.flush();

            // 101 marks completion, separate from the 100 the last chunk may already have
            // reported.
            callBack.onDownloadCallBack(101);

        } catch (Exception e) {

            // Any failure while reading or writing, including a missing body, is reported as -1.
            callBack.onDownloadCallBack(-1);

        } finally {

            if (inputStream != null) {

                try {

                    inputStream.close();

                } catch (IOException e) {

                }
            }

            if (fileOutputStream != null) {

                try {

                    fileOutputStream.close();

                } catch (IOException e) {

                }
            }
        }

        Log.i("myTag", "下载成功");
    }

    public void setName(String name) {

        this.name = name;

    }

    /**
     * Each call makes a new OkHttpClient; both callbacks run on an OkHttp worker thread, so
     * listener calls arrive off the main thread.
     */
    public void download(String url) {

        OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()

                .url(url)

                .build();

        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override

            public void onFailure(Call call, IOException e) {

                // A network failure is logged and reported to the listener as -1.
                Log.i("myTag", "下载失败");

                callBack.onDownloadCallBack(-1);
            }

            @Override

            public void onResponse(Call call, Response response) throws IOException {

                // Non-2xx responses are reported to the listener as -1.
                if (response.isSuccessful()) {

                    writeResponseToFile(response, name);
                } else {

                    callBack.onDownloadCallBack(-1);
                }
            }

        });
    }

    /**
     * Same path that writeResponseToFile writes to, valid after init and setName.
     */
    public String getFilePath() {

        File file = new File(dir, name);

        return file.getAbsolutePath();
    }

    /**
     * 校验文件的 MD5 是否与给定值一致
     */
    public boolean verifyInstallPackage(String file, String m) {

        // Digests the file in 4096-byte reads and compares lowercase hex; any exception, such as a
        // missing file or a null m, returns false.
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");

            File update = new File(file);

            InputStream fileInputStream = new FileInputStream(update);

            byte[] buffer = new byte[4096];

            int number;

            long offset = 0L;

            long fullLength = update.length();

            // An interrupt stops reading early and leaves a partial digest.
            while (offset < fullLength && !Thread.interrupted()) {

                number = fileInputStream.read(buffer);

                offset += number;

                digest.update(buffer, 0, number);
            }

            String string = bytesToHexString(digest.digest()).toLowerCase();

            return string.equals(m.toLowerCase());

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Two lowercase hex digits per byte, high nibble first; masking after the shift drops the sign
     * bits, so byte -91 (0xA5) gives a then 5. Null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src) {

        StringBuilder stringBuilder = new StringBuilder("");

        if (src == null || src.length <= 0) {

            return null;
        }

        for (int i = 0; i < src.length; i++) {

            stringBuilder.append(Integer.toHexString(src[i] >> 4 & 0x0F));

            stringBuilder.append(Integer.toHexString(src[i] & 0x0F));
        }

        return stringBuilder.toString();
    }


}
