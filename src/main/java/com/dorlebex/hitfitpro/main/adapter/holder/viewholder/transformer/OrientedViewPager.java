package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.transformer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The card pager of the style ONE home page: a ViewPager that is told its paging orientation.
 * Horizontal paging, the only orientation the app uses, is the ViewPager's own.
 */
public class OrientedViewPager extends ViewPager {

    /** The paging direction. */
    public enum Orientation {
        HORIZONTAL
    }

    /**
     * Only recorded by setOrientation. HORIZONTAL is the only value, so paging always stays the
     * ViewPager's own.
     */
    private Orientation orientation = Orientation.HORIZONTAL;

    public OrientedViewPager(Context context) {
        super(context);
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the value only. It does not re-layout or change how the pager scrolls.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
