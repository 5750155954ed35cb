/*
 * Draws a horizontal row of page dots, each painted with its own entry from colors. setData sets
 * the count and colors, and setCurrent moves the highlight; both invalidate, so onDraw lays the
 * row out again. The current page is drawn as a 16dp-wide pill and the others as 8dp circles,
 * separated by 10dp gaps.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DisplayUtils;

public class IndicatorView extends View {
    public Context context;
    public Paint paint;
    public int pageCount;
    public int[] colors;
    public int current=0;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context){
        this.context =context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setData(int pageCount, int[] colors){
        this.pageCount = pageCount;
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData supplies colors. From then on colors must hold at least
        // pageCount entries, since every index up to pageCount-1 is read.
        if(colors == null){
            return;
        }
        if(pageCount > 1){
            int startx = DisplayUtils.dp2px(10, context);
            int left = 0;
            RectF rectF = null;
            for(int i=0;i<pageCount;i++){
                paint.setColor(colors[i]);
                if(i == current){
                    rectF = new RectF(left, 0,left + DisplayUtils.dp2px(16, context),
                            DisplayUtils.dp2px(8, context));
                }else{
                    rectF = new RectF(left, 0,left + DisplayUtils.dp2px(8 , context),
                            DisplayUtils.dp2px(8, context));
                }
                // The next dot starts after this one's width plus the 10dp gap; with 3 pages and
                // current 1, the left edges are 0, 18dp and 44dp.
                left += (startx + rectF.width());
                // A 4dp radius on an 8dp-tall rect turns the 8dp dots into circles and the 16dp
                // one into a pill.
                canvas.drawRoundRect(rectF, DisplayUtils.dp2px(4, context),
                        DisplayUtils.dp2px(4, context), paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }
}
