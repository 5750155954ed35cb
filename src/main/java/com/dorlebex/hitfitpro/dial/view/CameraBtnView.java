/*
 * Draws a filled circle in the current skin's theme colour, sized from the last measure pass:
 * onMeasure stores the measured size and onDraw reads it.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

public class CameraBtnView extends View {
    public Paint paint;
    public int width;
    public int height;
    public Context context;


    public CameraBtnView(Context context) {
        super(context);
        init(context);
    }

    public CameraBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is rebuilt on every draw, so a skin change shows on the next redraw; both
        // colour stops read theme_color, so the circle is one flat colour, and the gradient ends
        // at three quarters of the height in integer maths (height 101 gives 25 * 3 = 75).
        LinearGradient gradient = new LinearGradient(0, 0, 0, height / 4 * 3,
                SkinCompatResources.getColor(context, R.color.theme_color),
                SkinCompatResources.getColor(context, R.color.theme_color), Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        // Centre x and radius both come from the width, so on a view that is not square the circle
        // follows the width.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

}
