/*
 * Draws a ring: a disc in one theme color with a smaller disc in another theme color on top, inset
 * by 8dp, so an 8dp band of the first color shows around the edge. Size comes from the onMeasure
 * cache, and both colors are looked up on every draw, so a skin change shows on the next redraw.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class RankGiftView extends View {
    public int measuredWidth;
    public int measuredHeight;
    public Paint paint;
    public Context context;
    public RankGiftView(Context context) {
        super(context);
        init(context);
    }

    public RankGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
        // Radius is half the width, so a square view holds the disc exactly.
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,measuredWidth/2,paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        canvas.drawCircle(measuredWidth/2,measuredHeight/2,measuredWidth/2- DisplayUtils.dp2px(8, context),paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        // The argument is ignored; the call only requests a redraw.
        invalidate();
    }
}
