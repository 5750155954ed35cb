/*
 * Draws one of ten banner bitmaps, chosen from a fractional percent in steps of 0.1, centered
 * inside a square view. onMeasure makes the height equal the measured width, onLayout records the
 * measured size, and onDraw decodes the chosen bitmap and draws it at its natural size centered on
 * that size. setPercent stores the value and invalidates, so the new banner appears on the next
 * draw. The constructors also create four anti-aliased paints, while the banner itself is drawn
 * with a null paint.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

import app.util.GlideImageLoader;

public class CenterCubeView extends BaseView {
    public Paint fillPaint;
    public Paint linePaint;
    public Paint dotPaint;
    public Paint strokePaint;

    /**
     * Set in onLayout; both are zero before the first layout, in which case the banner is centered
     * on the view's top-left corner.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * The default 0.4 picks data_banner_5.
     */
    public float percent = 0.4F;

    public Context context;
    public Rect srcRect, dstRect;  // source and destination rectangles of the banner bitmap

    /**
     * context is only read while drawing, so storing it after the paints are created is enough.
     */
    public CenterCubeView(Context context) {
        super(context);
        initFillPaint();
        initStrokePaint();
        initLinePaint();
        initDotPaint();
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFillPaint();
        initStrokePaint();
        initLinePaint();
        initDotPaint();
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFillPaint();
        initStrokePaint();
        initLinePaint();
        initDotPaint();
        this.context = context;
    }

    public final void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    public final void initLinePaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
    }

    public final void initDotPaint() {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
    }


    public final void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBanner(canvas);
    }

    /**
     * A fresh bitmap is decoded from resources on every draw, using the drawable id looked up by
     * name through GlideImageLoader.getDrawableId.
     */
    public final void drawBanner(Canvas canvas) {
        Bitmap bitmap;
        // Half-open buckets of width 0.1; 0.9 and above give banner 10, while negative values and
        // NaN fail every test and fall to the last else, banner 1.
        if (percent >= 0f && percent < 0.1f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_1", context));
        } else if (percent >= 0.1f && percent < 0.2f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_2", context));
        } else if (percent >= 0.2f && percent < 0.3f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_3", context));
        } else if (percent >= 0.3f && percent < 0.4f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_4", context));
        } else if (percent >= 0.4f && percent < 0.5f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_5", context));
        } else if (percent >= 0.5f && percent < 0.6f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_6", context));
        } else if (percent >= 0.6f && percent < 0.7f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_7", context));
        } else if (percent >= 0.7f && percent < 0.8f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_8", context));
        } else if (percent >= 0.8f && percent < 0.9f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_9", context));
        } else if (percent >= 0.9f) {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_10", context));
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), new GlideImageLoader().getDrawableId("data_banner_1", context));
        }


        int bwidth = bitmap.getWidth();
        int bheight = bitmap.getHeight();

        // The source is the whole bitmap. The destination is the bitmap's size, shifted by half
        // the size difference so it is centered. Example: a 300 px bitmap in a 200 px view gives
        // left = -50, so 50 px of the bitmap fall outside each side of the view.
        srcRect = new Rect(0, 0, bwidth, bheight);
        // Integer division truncates toward zero, so an odd size difference loses half a pixel: a
        // difference of -51 gives -25.
        int left = ((viewWidth) - bitmap.getWidth()) / 2;
        int top = (viewHeight - bitmap.getHeight()) / 2;
        dstRect = new Rect(left, top,
                bwidth + left, bheight + top);
        //将整张位图绘制到以视图中心为中心的目标区域
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After this class's onMeasure the measured height equals the measured width, so the
        // banner is centered in a square.
        this.viewHeight = getMeasuredHeight();
        this.viewWidth = getMeasuredWidth();

        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first to resolve the width, which is then used for both sides, so
        // the height spec is ignored: a 300 px width gives a 300 by 300 view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * invalidate only schedules a redraw; drawBanner picks the new banner on the next onDraw.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
