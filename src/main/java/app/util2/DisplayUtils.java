/*
 * Static helpers that convert dp and sp to whole pixels using the context's display metrics,
 * rounding to the nearest pixel by adding 0.5 before truncating. A lazily created shared instance
 * serves the one non-static conversion.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class DisplayUtils {

    public static int dp2px(float dp, Context context) {
        float scale = getDensity(context);
        // Example: 18dp at density 2.75 is 49.5, and adding 0.5 before truncation gives 50px.
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(float spValue, Context context) {
        Resources res;
        // A null context falls back to the system resources.
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        float v = spValue * res.getDisplayMetrics().scaledDensity;
        Log.d("8888", "sp2px: "+v);
        return (int) (v+0.5f);
    }
    /**
     * Uses densityDpi/160 as the scale and returns 0 if reading the metrics throws, for example on
     * a null context.
     */
    public int dp2pxByDpi(float dp, Context context) {
        int dpi;
        try {
            dpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (dp  * ((float) dpi / 160) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static DisplayUtils instance;

    public static DisplayUtils getInstance(){
        if (instance == null){
            instance = new DisplayUtils();
        }
        return instance;
    }
}
