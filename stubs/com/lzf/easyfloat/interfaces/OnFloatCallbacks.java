// Stand-in for the EasyFloat library (com.lzf.easyfloat), which no registry serves: only the members this app calls.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/** What a float window reports. */
public interface OnFloatCallbacks {

    /** Whether the float was created; on failure {@code msg} says why and {@code view} is null. */
    void createdResult(boolean isCreated, String msg, View view);

    /** Never called: floats are not hidden and shown again here. */
    void show(View view);

    /** Never called: floats are not hidden and shown again here. */
    void hide(View view);

    /** The float was dismissed. */
    void dismiss();

    /** Every touch event on the float. */
    void touchEvent(View view, MotionEvent event);

    /** The float is being dragged (only when dragging is enabled). */
    void drag(View view, MotionEvent event);

    /** A drag ended. */
    void dragEnd(View view);
}
