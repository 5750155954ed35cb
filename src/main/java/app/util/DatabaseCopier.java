/*
 * Copies the app's database file to a folder on shared storage and reports the outcome with a
 * toast. backupDatabase prepares the target folder, calls copyFile, and then reads the copyFailed
 * flag that copyFile resets and sets. The two must therefore run in that order on the same
 * instance. Both the source and the target paths are fixed.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SdCardPath")
public class DatabaseCopier {
    public Context context;
    /**
     * Holds the result of the latest copyFile call and is meaningful only right after that call
     * returns.
     */
    private boolean copyFailed;
    /**
     * Built when the class is loaded, from the application singleton, so that singleton must
     * already exist before this class is first used.
     */
    public static final String DATABASE_DIR = "/data/data/"+ HitFitApplication.getInstance().getPackageName()+"/databases/";
    private static final String SP_DIR = "/data/data/"+ HitFitApplication.getInstance().getPackageName()+"/shared_prefs/";

    public DatabaseCopier(Context context) {
        this.context = context;
    }

    /**
     * Copies the app database to shared storage. The success toast is shown only when copyFile
     * completed without an error.
     */
    public void backupDatabase() {
        File oldFile = new File(DATABASE_DIR + "dorlebex.db");
        Log.v("CopyDataBaseFile", "context.getCacheDir() = " + context.getCacheDir());
        File newFileDir = new File("/storage/emulated/0/hitfitPro/");
        File newFile = new File(newFileDir, "dorlebex.db");
        if (!newFile.getParentFile().exists()) {
            Log.v("CopyDataBaseFile", "backupDataBase isExists!");
            newFile.getParentFile().mkdirs();
        }
        copyFile(oldFile, newFile);
        if (copyFailed) {
            Toast.makeText(context, "copy db failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "copy db success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors are printed and recorded for backupDatabase. Both streams are closed on every
     * path.
     */
    public void copyFile(File oldFile, File newFile) {
        copyFailed = false;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            // Repeated here so that copyFile also works when it is called directly, not only from
            // backupDatabase.
            if (!newFile.getParentFile().exists()) {//判断父文件是否存在
                newFile.getParentFile().mkdirs();//若不存在，则创建父文件
            }
            newFile.createNewFile();
            int length;
            // The output stream truncates an existing target, so a stale backup is replaced rather
            // than appended to.
            fs = new FileOutputStream(newFile);
            inStream = new FileInputStream(oldFile);
            byte [] buffer = new byte[1024 * 8];
            // read returns -1 at end of file and, with an 8 KB buffer, never returns 0, so the
            // greater-than-zero test ends the loop only at end of file.
            while ( (length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
                fs.flush();
            }
        } catch (IOException e) {
            //复制文件失败
            copyFailed = true;
            e.printStackTrace();
        } finally {
            //关闭IO流
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                copyFailed = true;
                e.printStackTrace();
            }
        }
    }

}
