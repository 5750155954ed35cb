package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the app's hand-drawn chart and dashboard views: sizes given in dp become pixels of the view's
 * screen.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
