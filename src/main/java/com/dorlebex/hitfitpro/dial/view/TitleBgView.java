/*
 * Fills the view with a horizontal gradient from theme_top_bg_color_main at the right edge to
 * color_shadow_left at the left edge, along the vertical middle. onMeasure rebuilds the shader for
 * the new size, updateGradient rebuilds it with the current skin colours and redraws, and onDraw
 * paints with whichever shader was built last.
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

public class TitleBgView extends View {
    public Context context;
    public Paint paint;
    /**
     * Built in onMeasure and updateGradient; null until one of them runs.
     */
    public LinearGradient gradient;
    public int width;
    public int height;

    public TitleBgView(Context context) {
        super(context);
        init(context);
    }

    public TitleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
    }

    /**
     * Reads width and height from the last measure pass, so it belongs after layout; before that
     * both are 0 and the gradient has no length.
     */
    public void updateGradient() {
        gradient = new LinearGradient(width, height / 2, 0, height / 2, SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main), SkinCompatResources.getColor(context, R.color.color_shadow_left), Shader.TileMode.CLAMP);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shader is set on each draw, so a gradient replaced since the last frame takes
        // effect.
        paint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        gradient = new LinearGradient(width, height / 2, 0, height / 2, SkinCompatResources.getColor(context, R.color.theme_top_bg_color_main), SkinCompatResources.getColor(context, R.color.color_shadow_left), Shader.TileMode.CLAMP);

    }


}
