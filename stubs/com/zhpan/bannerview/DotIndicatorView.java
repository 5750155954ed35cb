// Stand-in for the BannerViewPager library (com.zhpan.bannerview), which no registry serves: only the members this app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.IIndicator;
import com.zhpan.indicator.option.IndicatorOptions;

/**
 * The banner's own indicator, used when no indicator view is set: one dot a page, the current
 * page's dot in the checked colour, the others in the normal colour. Nothing is drawn for fewer
 * than two pages.
 */
class DotIndicatorView extends View implements IIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndicatorOptions options = new IndicatorOptions();

    DotIndicatorView(Context context) {
        super(context);
    }

    private int radius() {
        return options.getSliderRadius() > 0 ? options.getSliderRadius() : BannerUtils.dp2px(4);
    }

    @Override
    public void setIndicatorOptions(IndicatorOptions options) {
        this.options = options;
    }

    @Override
    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int r = radius();
        int pages = options.getPageSize();
        // Dots are one diameter apart.
        int width = pages > 1 ? pages * 2 * r + (pages - 1) * 2 * r : 0;
        int height = pages > 1 ? 2 * r : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pages = options.getPageSize();
        if (pages < 2) {
            return;
        }
        int r = radius();
        float cy = getPaddingTop() + r;
        for (int i = 0; i < pages; i++) {
            paint.setColor(i == options.getCurrentPosition()
                    ? options.getCheckedSliderColor() : options.getNormalSliderColor());
            canvas.drawCircle(getPaddingLeft() + r + i * 4 * r, cy, r, paint);
        }
    }

    /**
     * Scroll offsets are ignored here, unlike the library's indicator, which moves with the drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
