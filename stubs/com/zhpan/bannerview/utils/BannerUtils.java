// Stand-in for the BannerViewPager library (com.zhpan.bannerview), which no registry serves: only the members this app calls.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

/** Size helpers of the banner library. */
public final class BannerUtils {

    private BannerUtils() {
    }

    /** Converts density-independent pixels to pixels with the system display density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
