/*
 * Draws a round progress badge: a filled disc in a background color with a white ring arc over it
 * whose sweep follows progress. onMeasure caches the measured size that onDraw uses for every
 * coordinate, so nothing sensible is drawn before the first measure pass. setProgress stores a
 * value and requests a redraw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class PKCircularProgressView extends View {
    public int progress =50;//进度
    public int measuredWidth;
    public int measuredHeight;
    public Paint paint;
    public Context context;
    /**
     * -1 marks the color as unset; onDraw replaces it with the theme click color on the first draw
     * and keeps that value afterwards.
     */
    public int bgColor=-1;
    public PKCircularProgressView(Context context) {
        super(context);
        init(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public final void init(Context context) {
        this.context=context;
        //初始化画笔
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgColor==-1){
            bgColor=SkinCompatResources.getColor(context,R.color.theme_color_click);
        }
        // The shared paint was left in stroke mode by the previous draw, so fill must be set again
        // before the disc.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // Radius is half the width, so a square view holds the disc exactly.
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,measuredWidth/2,paint);
        paint.setStrokeWidth(DisplayUtils.dp2px(6, context));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(SkinCompatResources.getColor(context,R.color.common_text_color_white));
        // The 3dp inset is half the 6dp stroke, so the ring's outer edge meets the view edge. The
        // sweep starts at the top and runs clockwise; for example, progress 25 sweeps 90 degrees.
        canvas.drawArc(new RectF(DisplayUtils.dp2px(3, context),DisplayUtils.dp2px(3, context),measuredWidth-DisplayUtils.dp2px(3, context),measuredHeight-DisplayUtils.dp2px(3, context)),-90,(progress / 100f) * 360,false,paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * This does not request a redraw, so the new color shows on the next draw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgress(int progress) {
        // Values under 5 become 5, so even zero shows an 18 degree arc; no upper bound is applied.
        this.progress = progress<5?5:progress;
        invalidate();
    }
}
