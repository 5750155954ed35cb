/*
 * Extracts every entry of a zip file into a target folder. Directory entries become folders, and
 * file entries are written through a 1 KB buffer. Each file entry's canonical path must lie inside
 * the target folder. The first entry that does not ends extraction, so later entries are never
 * written.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具类
 */
public class ZipUtils {

    /**
     * 解压缩ZIP文件 （注意：不能解压rar）
     *
     * @param sourcePath 需要解压的文件路径（包括文件名全称）
     * @param savePath   需要解压到该文件夹下，解压后的文件名称与zip包内文件名一致
     * @throws Exception
     */
    public static void unzip(String sourcePath, String savePath) throws Exception {
        ZipInputStream Zin = new ZipInputStream(new FileInputStream(sourcePath));// 输入源zip路径

        ZipEntry entry;
        while ((entry = Zin.getNextEntry()) != null) {
            String fileName = entry.getName();

            if (entry.isDirectory()) {
                // Directory names end with a slash, which is dropped, so "a/b/" becomes the folder
                // "a/b".
                fileName = fileName.substring(0, fileName.length() - 1);
                File file = new File(savePath + File.separator + fileName);
                file.mkdirs();
                continue;
            }
            Log.e("ZIP", savePath + File.separator + fileName);
            File f = new File(savePath, fileName);
            // Appending the separator stops a sibling such as "out2" from passing as a child of
            // "out".
            if (!f.getCanonicalPath().startsWith(new File(savePath).getCanonicalPath() + File.separator)) {
                return;
            }
            // 判断文件保存的路径是否存在,不存在则创建文件路径
            if (!f.exists()) {
                Log.e("ZIP", "Create the file:" + savePath + File.separator + fileName);
                // 获取文件所在的目录，即文件的父目录
                f.getParentFile().mkdirs();
                f.createNewFile();// 创建文件
            }
            // Opening the stream truncates any existing file, so the entry replaces its earlier
            // content.
            FileOutputStream out = new FileOutputStream(f);
            byte[] by = new byte[1024];
            int c;
            // 对调用输入流的读方法进行读操作，解压到指定文件夹
            while ((c = Zin.read(by)) != -1) {
                out.write(by, 0, c);
                out.flush();
            }
            // 关闭输出流
            out.close();

        }
        // 关闭输入流
        Zin.close();
    }
}
