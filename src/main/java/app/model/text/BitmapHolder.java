/*
 * Declares a public class with one accessor whose return type is an Android Bitmap.
 */
package app.model.text;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap getBitmap() {
        throw null;
    }
}
