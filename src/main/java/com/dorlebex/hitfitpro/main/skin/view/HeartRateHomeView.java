/*
 * Draws a heart-rate zone scale across the view's width. It shows four threshold labels on top, a
 * horizontal gradient bar under them, and five zone names centered below the bar. Nothing is drawn
 * while startColor and endColor are both 0, so a caller sets these public fields before the view
 * has any effect. Widths come from onMeasure.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DisplayUtils;

public class HeartRateHomeView extends View {
    public HeartRateHomeView(Context context) {
        super(context);
        init(context);
    }

    public HeartRateHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeartRateHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public int width;
    public int height;
    public Paint paint;
    public Context context;

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public String[] rateLabels = {"119", "139", "159", "179"};
    public String[] zoneNames= {"Light","Weight","Aerobic","Anaerobic", "V0  max"};

    /**
     * Colors for the bar's gradient; set directly by callers.
     */
    public int startColor;
    public int endColor;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startColor==0&&endColor==0) {
            return;
        }

        // The gradient runs from startColor at the right edge to endColor at the left edge, on the
        // vertical middle of the view.
        LinearGradient barGradient = new LinearGradient(width, height / 2, 0,
                height / 2, startColor, endColor, Shader.TileMode.CLAMP);
        // Splits the width into one column per zone. The four labels sit on the boundaries between
        // zones: with width 1000 and step 200, at x = 200, 400, 600 and 800.
        int step = width / zoneNames.length;
        int posX = 0;
        paint.setTextSize(DisplayUtils.dp2px(12, context));
        paint.setColor(Color.parseColor(""));
        Rect bounds = new Rect();
        for (String s : rateLabels) {
            posX += step;
            paint.getTextBounds(s, 0, s.length(), bounds);
            // Using the text height as the baseline puts each label's top close to y = 0.
            canvas.drawText(s, posX - bounds.width() / 2, bounds.height(), paint);
        }
        paint.setShader(barGradient);
        RectF rectF = new RectF();
        rectF.top = rectF.left = 0;
        rectF.right = width;
        // The bar starts 5dp below the label text and is 8dp tall; the zone names are placed from
        // its bottom.
        rectF.top = bounds.height() + DisplayUtils.dp2px(5, context);
        rectF.bottom = DisplayUtils.dp2px(8, context) + bounds.height() + DisplayUtils.dp2px(5, context);
        canvas.drawRoundRect(rectF,rectF.width()/2,rectF.width()/2,paint);
        paint.setShader(null);
        paint.setColor(Color.parseColor(""));
        // Zone names are centered in their columns, at step / 2, then 300, 500 and so on for width
        // 1000.
        int startPosX = step / 2;
        int topPosY = (int) (rectF.bottom + DisplayUtils.dp2px(4, context));
        for (String s : zoneNames) {
            Rect zoneBounds = new Rect();
            paint.getTextBounds(s, 0, s.length(), zoneBounds);
            canvas.drawText(s, startPosX - zoneBounds.width() / 2, topPosY  + zoneBounds.height() , paint);
            startPosX += step;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
