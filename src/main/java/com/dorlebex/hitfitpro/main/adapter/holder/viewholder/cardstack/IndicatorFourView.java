/*
 * Draws a vertical page indicator: a 4dp-wide translucent white track, 20dp tall per page, with
 * the current page's segment filled in activeColor. setData supplies the page count and color, and
 * current moves through setCurrent or onPageScrolled. Each of these calls invalidate, so onDraw
 * repaints from the fields. Nothing is drawn while the color is still 0 or when there is at most
 * one page.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DisplayUtils;
import com.zhpan.indicator.base.IIndicator;
import com.zhpan.indicator.option.IndicatorOptions;

import org.jetbrains.annotations.NotNull;

public class IndicatorFourView extends View implements IIndicator{
    public Context context;
    public Paint paint;
    public int pageCount;
    /**
     * Also acts as a draw switch: while it is 0, which is its value before setData, onDraw returns
     * without drawing.
     */
    public int activeColor;
    public int current=0;

    public IndicatorFourView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context){
        this.context =context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setData(int pageCount, int activeColor){
        this.pageCount = pageCount;
        this.activeColor = activeColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(activeColor == 0){
            return;
        }
        // A single page, or none, gets no indicator at all.
        if(pageCount > 1){
            int height10 = DisplayUtils.dp2px(10, context);
            paint.setColor(Color.parseColor("#99FFFFFF"));//indicator的背景颜色
            // The track runs from the top down to pageCount*20dp, with 2dp corner radii; with 3
            // pages it is 60dp tall.
            RectF backgroundrf1= new RectF(0, 0,DisplayUtils.dp2px(4, context),
                    DisplayUtils.dp2px(pageCount*20, context));
            canvas.drawRoundRect(backgroundrf1, DisplayUtils.dp2px(2, context),
                    DisplayUtils.dp2px(2, context), paint);
            paint.setColor(activeColor);//indicator的点的颜色
            // The first segment keeps only its top corners rounded. The round rect covers 0–20dp,
            // then a square rect over 4–20dp paints over the rounded bottom corners so the segment
            // meets the next one flush.
            if(current == 0){
                RectF rectF1 = new RectF(0,0,DisplayUtils.dp2px(4, context),DisplayUtils.dp2px(20, context));
                canvas.drawRoundRect(rectF1, DisplayUtils.dp2px(2, context),
                        DisplayUtils.dp2px(2, context), paint);
                Rect rect= new Rect(0,DisplayUtils.dp2px(4, context),DisplayUtils.dp2px(4, context),DisplayUtils.dp2px(20, context));
                canvas.drawRect(rect, paint);
            }else if(current == pageCount - 1){
                RectF rectF2= new RectF(0,DisplayUtils.dp2px((pageCount-1)*20, context),DisplayUtils.dp2px(4, context),
                        DisplayUtils.dp2px(pageCount*20, context));
                canvas.drawRoundRect(rectF2, DisplayUtils.dp2px(2, context),
                        DisplayUtils.dp2px(2, context), paint);
                Rect rect= new Rect(0,DisplayUtils.dp2px((pageCount-1)*20, context),DisplayUtils.dp2px(4, context),DisplayUtils.dp2px(pageCount*20-4, context));
                canvas.drawRect(rect, paint);
            }else{
                // Middle segments are plain rectangles from current*20dp to (current+1)*20dp, e.g.
                // 20–40dp when current is 1.
                RectF rectF3= new RectF(0,DisplayUtils.dp2px(current*20, context),DisplayUtils.dp2px(4, context),
                        DisplayUtils.dp2px((1+current)*20, context));
                canvas.drawRect(rectF3, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setIndicatorOptions(@NotNull IndicatorOptions params) {

    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Only the reported position is used and the scroll offsets are ignored, so the highlight
        // jumps a whole segment at a time.
        current = i;
        invalidate();
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Moves the highlight directly, without a pager callback.
     */
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }
}
