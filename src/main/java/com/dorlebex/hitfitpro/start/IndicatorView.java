/*
 * Draws a horizontally centred row of equal dots and colours one of them as the current one.
 * setCurrentAndCount sets the 1-based current index and the dot count and redraws. setMainColor
 * overrides the highlight colour, which otherwise comes from the skin theme.
 */
package com.dorlebex.hitfitpro.start;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class IndicatorView extends View {
    public Paint paint;
    public Context context;
    public int count = 0;
    public int current = 0;
    public int viewWidth;
    public int viewHeight;
    /** Colour of the highlighted dot; null keeps the theme's. */
    public Integer mainColor;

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

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setCurrentAndCount(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    public void setMainColor(int color) {
        this.mainColor = color;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes are cached for onDraw, which centres the row within them.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a count has been set.
        if (count == 0) return;
        // center the row of dots horizontally
        int startX = (viewWidth - (count * 2 - 1) * DisplayUtils.dp2px(8, context)) / 2;
        // Each dot is 8dp wide with an 8dp gap, so n dots span (2n - 1) × 8dp. For example, three
        // dots span 40dp, with centres 4, 20 and 36dp from startX.
        for (int i = 0; i < count; i++) {
            // Because current is 1-based, a value of 0 leaves every dot in the plain colour.
            if (current == i + 1) {
                paint.setColor(mainColor != null ? mainColor : SkinCompatResources.getColor(context, R.color.game_sub_title_bg));
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.game_title_bg));
            }
            canvas.drawCircle(startX + DisplayUtils.dp2px(4, context) + i * 2 * DisplayUtils.dp2px(8, context), viewHeight / 2, DisplayUtils.dp2px(4, context), paint);
        }
    }
}
