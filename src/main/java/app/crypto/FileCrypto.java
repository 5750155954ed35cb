/*
 * Transforms whole files with CryptoUtils.transform, keyed by the UTF-8 bytes of
 * CryptoUtils.getKey(), and the same call serves both encrypting and decrypting. Each of the four
 * file methods follows the same steps. It deletes any existing target, creates missing parent
 * directories, reads the entire source into one array and writes the transformed bytes out.
 * encryptFile and decryptAndVerify run on the caller's thread. The two async decrypt methods each
 * start a new thread and report through DecryptCallback, with 1 and the output path on success or
 * 0 and the exception message on failure. decryptAndVerify writes only when an MD5 of the output
 * matches the expected value.
 */
package app.crypto;

import android.content.Context;

import app.util.HexUtils;

import app.cipher.CryptoUtils;
import app.cipher.DecryptCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class FileCrypto {

    public static FileCrypto instance;

    /**
     * Creates the shared object on its first call and returns that same object on every later
     * call.
     */
    public static FileCrypto getInstance(){
        if(null == instance){
            instance = new FileCrypto();
        }
        return instance;
    }

    /**
     * Returns the File for filePath; any exception from opening, reading or transforming
     * propagates to the caller.
     */
    public File encryptFile(Context context, String filePath, String srcPath) throws Exception{
        File file     = new File(filePath);
        // Removes earlier output first, then creates missing parent directories so
        // FileOutputStream can open the target.
        if (file.exists()) file.delete();
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        File fromFile = new File(srcPath);
        BufferedInputStream  bis  = new BufferedInputStream(new FileInputStream(srcPath));
        BufferedOutputStream bos  = new BufferedOutputStream(new FileOutputStream(file));
        // The buffer holds the whole source at once, sized from its length: a 2 MB source needs a
        // 2,097,152-byte array, so memory use grows with file size.
        byte[] buffer = new byte[(int) fromFile.length()];
        bis.read(buffer);
        bos.write(CryptoUtils.transform(CryptoUtils.getKey().getBytes("UTF-8"), buffer));
        bis.close();
        bos.close();
        return file;
    }

    public void decryptToCacheAsync(final Context context, final String srcPath, final DecryptCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed name in the cache directory, so each call replaces the previous
                    // call's output.
                    File file = new File(context.getCacheDir(), "temp.bin");
                    if (file.exists()) file.delete();
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    File fromFile = new File(srcPath);
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcPath));
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[(int) fromFile.length()];
                    // Timing covers read, transform and buffered write, but not the closes that
                    // follow.
                    long startTime = System.currentTimeMillis();
                    bis.read(buffer);
                    bos.write(CryptoUtils.transform(CryptoUtils.getKey().getBytes("UTF-8"), buffer));
                    long endTime = System.currentTimeMillis();
                    bis.close();
                    bos.close();
                    // Runs on the worker thread, not the caller's, so UI code must switch threads
                    // itself.
                    callback.onResult(1, file.getAbsolutePath());
                    System.out.println("解密用时：" + (endTime - startTime) + "ms");
                }catch (Exception e){
                    e.printStackTrace();
                    // Failure reports code 0 with the exception message, which can be null.
                    callback.onResult(0,e.getMessage());
                }
            }
        }).start();
    }

    public void decryptToFilesAsync(final Context context, final String destName, final String srcPath, final DecryptCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // destName is resolved under the app's files directory; if it names
                    // subfolders, the next lines create them.
                    File file = new File(context.getFilesDir(), destName);
                    if (file.exists()) file.delete();
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    File fromFile = new File(srcPath);
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcPath));
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[(int) fromFile.length()];
                    long startTime = System.currentTimeMillis();
                    bis.read(buffer);
                    bos.write(CryptoUtils.transform(CryptoUtils.getKey().getBytes("UTF-8"), buffer));
                    long endTime = System.currentTimeMillis();
                    bis.close();
                    bos.close();
                    callback.onResult(1, file.getAbsolutePath());
                    System.out.println("解密用时：" + (endTime - startTime) + "ms");
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onResult(0,e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns true only after the MD5 of the transformed bytes matches md5 and those bytes are
     * written to destPath; a mismatch or any exception returns false.
     */
    public boolean decryptAndVerify(String destPath, String srcPath, String md5){
        try {
            File file = new File(destPath);
            if (file.exists()) file.delete();
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            File fromFile = new File(srcPath);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcPath));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[(int) fromFile.length()];
            long startTime = System.currentTimeMillis();
            bis.read(buffer);
            byte[] targetBuffer = CryptoUtils.transform(CryptoUtils.getKey().getBytes("UTF-8"), buffer);
            // This local shadows the static instance field within the method.
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(targetBuffer);
            byte[] digest = instance.digest();
            String md5ToCheck = HexUtils.bytesToHex(digest);
            // Both hex strings are lowercased, so an expected value in upper case still matches; a
            // null md5 throws here and the catch returns false.
            if(md5ToCheck.toLowerCase().equals(md5.toLowerCase())){
                bos.write(targetBuffer);
                long endTime = System.currentTimeMillis();
                bis.close();
                bos.close();
                System.out.println("解密用时：" + (endTime - startTime) + "ms");
                return  true;
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

}
