// Stand-in for the skin-support library (skin.support.*), which no registry serves: only the
// members this app calls.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

/**
 * Reads colours and drawables through the skin. For a resource named N the order is: what
 * SkinCompatUserThemeManager was given for N; when a skin X is loaded, what it was given for
 * N_X, then the app's own resource N_X of the same type; finally the app's own N.
 */
public final class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        SkinCompatUserThemeManager user = SkinCompatUserThemeManager.get();
        Integer color = user.getColor(resId);
        if (color != null) {
            return color;
        }
        int skinId = getSkinResId(context, resId);
        if (skinId != 0) {
            color = user.getColor(skinId);
            if (color != null) {
                return color;
            }
            return ContextCompat.getColor(context, skinId);
        }
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Like {@link #getColor}, keeping the states of a colour selector when no user colour
     * replaces it.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        SkinCompatUserThemeManager user = SkinCompatUserThemeManager.get();
        Integer color = user.getColor(resId);
        if (color != null) {
            return ColorStateList.valueOf(color);
        }
        int skinId = getSkinResId(context, resId);
        if (skinId != 0) {
            color = user.getColor(skinId);
            if (color != null) {
                return ColorStateList.valueOf(color);
            }
            return ContextCompat.getColorStateList(context, skinId);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * A user image file is decoded each call; a colour resource replaced by a user colour gives
     * a ColorDrawable of that colour.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable user = getUserDrawable(context, resId);
        if (user != null) {
            return user;
        }
        int skinId = getSkinResId(context, resId);
        if (skinId != 0) {
            user = getUserDrawable(context, skinId);
            if (user != null) {
                return user;
            }
            return ContextCompat.getDrawable(context, skinId);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    private static Drawable getUserDrawable(Context context, int resId) {
        SkinCompatUserThemeManager user = SkinCompatUserThemeManager.get();
        String path = user.getDrawablePath(resId);
        if (path != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        Integer color = user.getColor(resId);
        if (color != null) {
            return new ColorDrawable(color);
        }
        return null;
    }

    /**
     * The id of the current skin's variant of the resource (its name plus "_" + skin name, same
     * type and package), or 0 when no skin is loaded or the app has no such variant.
     */
    private static int getSkinResId(Context context, int resId) {
        String skinName = SkinCompatManager.getInstance().getCurSkinName();
        if (skinName.isEmpty()) {
            return 0;
        }
        Resources res = context.getResources();
        String name = res.getResourceEntryName(resId);
        String type = res.getResourceTypeName(resId);
        String pkg = res.getResourcePackageName(resId);
        return res.getIdentifier(name + "_" + skinName, type, pkg);
    }
}
