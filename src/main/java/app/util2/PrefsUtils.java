/*
 * Thin wrappers over one SharedPreferences file, FILE_NAME, opened in MODE_MULTI_PROCESS, for
 * typed values and for whole objects stored as Base64 text of their Java serialization. Every
 * write uses apply, so it is visible to in-memory reads at once and written to disk in the
 * background. getObject expects a string under the key that putObject wrote.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;

public class PrefsUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "dorlebex_hitfit";


    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME,Context.MODE_MULTI_PROCESS);
    }

    public static void putLong2(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
    public static long getLong2(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }


    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
    public static int getInt2(Context context, String key, int defaultValue) {
        // Opens the same file in the same mode as getPrefs.
        return context.getSharedPreferences(FILE_NAME,Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }
    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
    public static String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }


    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The object must be Serializable for writeObject to succeed. A failure is only printed and
     * leaves any earlier value under key unchanged.
     */
    public static void putObject(Context context, String key, Object object) {
        SharedPreferences sp = getPrefs(context);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream o = null;
        try {
            try {
                o = new ObjectOutputStream(baos);
                o.writeObject(object);
                o.flush();
                // The string written under the key is the Base64 text of the serialized bytes.
                String objectValue = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, objectValue);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            IOUtils.closeQuietly(o);
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * Returns null when the key is absent or holds an empty string, or when deserialization
     * throws; callers cast the result to the stored type.
     */
    public static Object getObject(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        String objectValue = prefs.getString(key, "");
        if (!TextUtils.isEmpty(objectValue)) {
            byte[] buffer = Base64.decode(objectValue.getBytes(), Base64.DEFAULT);
            Object object = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                try {
                    ois = new ObjectInputStream(bais);
                    object =  ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // closeQuietly also accepts the stream being null when ObjectInputStream
                // construction failed.
                IOUtils.closeQuietly(ois);
                IOUtils.closeQuietly(bais);
            }
            return object;
        }

        return null;
    }
}
