/*
 * Custom view that paints a rounded rectangle with 30 dp corners over its full measured size,
 * after its normal drawing, in a color set through setColor. The size comes from onMeasure, and a
 * color of 0 leaves only the standard drawing.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DisplayUtils;

public class BlendModeView extends View {
    private int color;
    private int width;
    private int height;
    private Context context;

    public BlendModeView(Context context) {
        super(context);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BlendModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 0 is the unset default, so nothing extra is drawn until setColor receives a non-zero
        // value.
        if (color == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        LinearGradient mShader = new LinearGradient(width / 2, 0, width / 2, height,
                Color.parseColor("#99FFFFFF"), Color.parseColor("#00FFFFFF"), Shader.TileMode.CLAMP);
        paint.setColor(color);
        // Alpha is forced to 255, so a translucent color such as 0x80FF0000 is drawn fully opaque
        // as 0xFFFF0000.
        paint.setAlpha(255);
        canvas.drawRoundRect(0, 0, width, height, DisplayUtils.dp2px(30, context), DisplayUtils.dp2px(30, context), paint);
    }

    public void setColor(int color) {
        this.color = color;
        // invalidate schedules a redraw with the new color.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached so draw covers the measured box; both stay 0 until the first measure.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
    }
}
