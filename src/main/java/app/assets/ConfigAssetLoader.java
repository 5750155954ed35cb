/*
 * Loads JSON configuration that ships as app assets. config.json is read straight from assets and
 * parsed into a LoginConfig. The names in assetFileNames are first copied into the app's files
 * directory. ble.json and BaseLayout.json are then passed through FileCrypto into a temporary
 * file, whose text is cached in a field. loadAll runs the copy before the BLE load, and
 * loadBleJson depends on that order because it reads the copied file, not the asset. Each cached
 * string is loaded at most once per loader instance, because a non-empty field skips the work.
 */
package app.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.crypto.FileCrypto;
import app.user.profile.LoginConfig;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigAssetLoader {
    public String[] assetFileNames = {"app.json", "BaseLayout.json", "ble.json"};
    public String bleJson;
    public String baseLayoutJson;
    public String configJson;

    public String getBleJson() {
        return bleJson;
    }

    /**
     * Reads config.json only on the first call and keeps the raw text in configJson. A parse error
     * is printed and null is returned. An unreadable asset gives empty text, which Gson also turns
     * into null, so callers must handle a null LoginConfig.
     */
    public LoginConfig parseConfig(Context context) {
        LoginConfig loginConfig = null;
        try {
            if (configJson == null) {
                configJson = readAssetText(context, "config.json");
            }
            Gson gson = new Gson();
            loginConfig = gson.fromJson(configJson, LoginConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginConfig;
    }

    /**
     * Joins lines without their line breaks, which JSON text tolerates. On an IOException it
     * returns whatever was read so far, possibly an empty string.
     */
    public String readAssetText(Context ctx, String fileName) {
        StringBuilder builder = new StringBuilder();
        AssetManager am = ctx.getAssets();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public void loadAll(Context ctx) {
        try {
            copyAssets(ctx);
            loadBleJson(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileCrypto is given the tempData path and the path of the copy in the files directory, and
     * it returns the file whose text is read. Exceptions from any step reach the caller, because
     * this method declares them rather than catching them.
     */
    public  void loadBleJson(Context ctx) throws Exception {
        // Once bleJson holds text, later calls on the same instance reuse it without touching the
        // files.
        if (TextUtils.isEmpty(bleJson)) {
            StringBuilder builder = new StringBuilder();

            File file = new File(ctx.getFilesDir(), assetFileNames[2]);
            File file1 = new File(ctx.getFilesDir(), "tempData/" + assetFileNames[2]);
            File newFile = FileCrypto.getInstance().encryptFile(ctx, file1.getAbsolutePath(), file.getAbsolutePath());






            FileInputStream fis = new FileInputStream(newFile.getAbsolutePath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            bleJson = builder.toString();
            reader.close();
            // The returned temporary file is deleted only after its reader is closed, so the
            // intermediate text stays on disk only while the load runs.
            newFile.delete();
        }
    }

    /**
     * An existing copy with non-zero length is kept, so a changed asset does not overwrite a file
     * already in the files directory. Any exception ends the loop, and the names after the failing
     * one are left uncopied.
     */
    public void copyAssets(Context ctx) {
        AssetManager am = ctx.getAssets();
        InputStream is = null;
        try {
            for (String fileName : assetFileNames) {
                is = am.open(fileName);
                File file = new File(ctx.getFilesDir(), fileName);
                if (!file.exists() || file.length() == 0) {
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as loadBleJson but for BaseLayout.json, caching the text in
     * baseLayoutJson. loadAll does not call it.
     */
    public void loadBaseLayoutJson(Context ctx) throws Exception {
        if (TextUtils.isEmpty(baseLayoutJson)) {
            StringBuilder builder = new StringBuilder();

            File file = new File(ctx.getFilesDir(), assetFileNames[1]);
            File file1 = new File(ctx.getFilesDir(), "tempData/" + assetFileNames[1]);
            File newFile = FileCrypto.getInstance().encryptFile(ctx, file1.getAbsolutePath(), file.getAbsolutePath());


            FileInputStream fis = new FileInputStream(newFile.getAbsolutePath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            baseLayoutJson = builder.toString();
            reader.close();
            newFile.delete();
        }
    }
}
