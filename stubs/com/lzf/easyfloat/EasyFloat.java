// Stand-in for the EasyFloat library (com.lzf.easyfloat), which no registry serves: only the members this app calls.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Float windows: a layout shown over the content of the activity it is shown from, found again
 * by its tag. One float per tag.
 */
public final class EasyFloat {

    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();

    private EasyFloat() {
    }

    /** Starts a float for the activity of {@code context}. */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the float shown under {@code tag}, if any. */
    public static void dismiss(String tag) {
        FloatWindow window = FLOATS.remove(tag);
        if (window == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) window.view.getParent();
        if (parent != null) {
            parent.removeView(window.view);
        }
        if (window.callbacks != null) {
            window.callbacks.dismiss();
        }
    }

    private static final class FloatWindow {
        final View view;
        final OnFloatCallbacks callbacks;

        FloatWindow(View view, OnFloatCallbacks callbacks) {
            this.view = view;
            this.callbacks = callbacks;
        }
    }

    /** Describes a float; {@link #show()} puts it on screen. */
    public static final class Builder {

        private final Context context;
        private int layoutId;
        private ShowPattern showPattern = ShowPattern.FOREGROUND;
        private String tag;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        /** The layout the float shows. */
        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        /** The name {@link EasyFloat#dismiss(String)} finds the float by. */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Places the float at {@code gravity} within the activity's content (top when no vertical
         * gravity is given, start when no horizontal one is), then moves it by the offsets in pixels.
         */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** Whether the float follows a finger that drags it (on by default). */
        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Shows the float and reports the outcome through {@link OnFloatCallbacks#createdResult}. */
        public void show() {
            if (FLOATS.containsKey(tag)) {
                fail("A float with tag " + tag + " is already shown");
                return;
            }
            Activity activity = findActivity(context);
            if (activity == null) {
                fail("A float needs an activity context");
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            View view = LayoutInflater.from(activity).inflate(layoutId, content, false);
            int layoutGravity = gravity;
            if ((layoutGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                layoutGravity |= Gravity.TOP;
            }
            if ((layoutGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                layoutGravity |= Gravity.START;
            }
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            view.setOnTouchListener(new FloatTouchListener(dragEnable, callbacks));
            // The float is a child of this activity's content view, so it goes away with the
            // activity, whatever the ShowPattern; in EasyFloat a FOREGROUND float is a system
            // window of its own that stays over every activity of the app.
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity));
            FLOATS.put(tag, new FloatWindow(view, callbacks));
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
            }
        }

        private void fail(String msg) {
            if (callbacks != null) {
                callbacks.createdResult(false, msg, null);
            }
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }

    /** Reports every touch and, when dragging is on, moves the float with the finger. */
    private static final class FloatTouchListener implements View.OnTouchListener {

        private final boolean dragEnable;
        private final OnFloatCallbacks callbacks;
        private float lastRawX;
        private float lastRawY;
        private boolean dragged;

        FloatTouchListener(boolean dragEnable, OnFloatCallbacks callbacks) {
            this.dragEnable = dragEnable;
            this.callbacks = callbacks;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (callbacks != null) {
                callbacks.touchEvent(view, event);
            }
            if (!dragEnable) {
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    dragged = true;
                    if (callbacks != null) {
                        callbacks.drag(view, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragged && callbacks != null) {
                        callbacks.dragEnd(view);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
