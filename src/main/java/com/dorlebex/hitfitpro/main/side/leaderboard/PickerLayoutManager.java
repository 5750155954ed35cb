/*
 * LinearLayoutManager that makes a horizontal RecyclerView act as a picker: each layout pass and
 * horizontal scroll step calls updateItemScales, which sizes and fades every child by its distance
 * from the middle and remembers the one closest to it. When the scroll comes to rest, the
 * remembered selection goes to the listener. Children must be ConstraintLayouts with Integer tags,
 * and each one's first child must hold an Integer tag.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * Amount the scale falls across maxDistance; at 0.6 the raw scale bottoms out at 0.4 before
     * clamping.
     */
    public float shrinkRate = 0.6f;
    public float falloffRatio = 0.8f;
    public boolean alphaEnabled = true;
    /**
     * Lower bound for drawn size only; alpha is computed from the unclamped scale.
     */
    public float minScale = 0.75f;
    public int selectedPosition = 1;
    public int centerPosition;
    public OnItemSelectedListener listener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Scales and fades children by their distance from the horizontal center.
    public final void updateItemScales() {
        // Example with width 800: centerX 400, maxDistance 320; a child centered at 560 is 160
        // away, scale 1 - 0.6 * 0.5 = 0.7, alpha 0.7, size clamped to 0.75.
        int width = getWidth();
        float centerX = width / 2.0f;
        float maxDistance = falloffRatio * centerX;
        for (int i = 0; i < getChildCount(); i++) {
            ConstraintLayout child = (ConstraintLayout) getChildAt(i);
            View tagView = child.getChildAt(0);
            float childCenterX = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float distance = Math.abs(centerX - childCenterX);
            float ratio = Math.min(maxDistance, distance);
            float scale = 1.0f + ((-1.0f * shrinkRate * ratio) / maxDistance);
            int itemIndex = (Integer) tagView.getTag();
            // Scale above 0.95 means the child is within about 8% of maxDistance of the center,
            // about 27 px in the example above; selectedPosition keeps its last value when no
            // child is that close.
            if (scale > 0.95f && selectedPosition != itemIndex) {
                selectedPosition = itemIndex;
                centerPosition = (Integer) child.getTag();
            }
            // With default settings the raw scale ranges from 0.4 to 1, so items far from the
            // center get alpha 0.5 instead of 0.4.
            float targetAlpha = scale < 0.5f ? 0.5f : scale;
            if (scale < minScale) {
                scale = minScale;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (alphaEnabled) {
                child.setAlpha(targetAlpha);
            }
        }
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setShrinkRate(float shrinkRate) {
        this.shrinkRate = shrinkRate;
    }

    public void setFalloffRatio(float falloffRatio) {
        this.falloffRatio = falloffRatio;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateItemScales();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports on every return to idle, even if the selection did not change since the last
        // report.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            listener.onItemSelected(selectedPosition, centerPosition);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Vertical orientation does no horizontal scrolling, since the scaling depends only on
        // horizontal distance.
        if (getOrientation() == VERTICAL) {
            return 0;
        }
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateItemScales();
        return scrolled;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, int centerPosition);
    }
}
