/*
 * Copies an asset file, or a whole asset folder tree, from the APK to a filesystem path. It
 * recurses through subfolders and returns true whenever no IOException is thrown.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    public Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    public boolean copyAssetsTo(String srcPath, String dstPath) throws IOException {
        AssetManager assetManager = context.getAssets();
        String assets[] = assetManager.list(srcPath);
        // An empty listing is taken to mean a file. A path that is neither a file nor a folder
        // then fails in open with an IOException.
        if (assets.length <= 0) {
            InputStream inputStream = assetManager.open(srcPath);
            FileOutputStream outputStream = new FileOutputStream(new File(dstPath));
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            return true;
        } else {
            File f = new File(dstPath);
            f.mkdirs();
            for (String asset : assets) {
                // For the asset root, children are addressed by their bare name, so no leading
                // separator enters the source path.
                if ("".equals(srcPath)) {
                    copyAssetsTo(asset, dstPath + "/" + asset);
                } else {
                    copyAssetsTo(srcPath + "/" + asset, dstPath + "/" + asset);
                }
            }
            return true;
        }
    }
}
