/*
 * Shows a bitmap stretched over the whole view and lets the user drag one or two 80dp selection
 * boxes over it, shading everything outside them, then crops those areas and reports their
 * dominant colours. onMeasure resets the list to one centred box, addRect and removeRect switch
 * between one and two boxes, and touch events move the box at index 0. onDraw reads the same list
 * to outline the boxes and shade their complement, directly for one box or through
 * computeComplementRects for two. cropSelectedAreas maps each box into bitmap pixels on a worker
 * thread and hands the colours to a CropResultListener.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ImageUtils;
import app.dial.model.HsbColor;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DiyImageSelectView extends View {
    public Paint strokePaint;
    public Paint fillPaint;
    public int viewWidth, viewHeight;
    /**
     * Selection boxes in view pixels; the shown code keeps one or two, and index 0 is the box last
     * pressed, which dragging replaces and removeRect drops.
     */
    public List<Rect> rects = new ArrayList<>();
    /**
     * Set when a press lands inside a box; while true, each ACTION_MOVE recentres the box at index
     * 0 on the finger until the gesture ends.
     */
    public boolean dragging = false;
    public Context context;

    /**
     * Nothing is drawn until this is non-null, and a successful cropSelectedAreas pass recycles
     * it.
     */
    public Bitmap bitmap;

    public DiyImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }


    public DiyImageSelectView(Context context) {
        super(context);
        initPaints(context);
    }


    public DiyImageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        this.context = context;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dp2px(2, context));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(SkinCompatResources.getColor(context, R.color.color_operation_bg));

        setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (bitmap == null) {
            return;
        }

        // Used as the destination: with a null source rect the whole bitmap is stretched to fill
        // the view, whatever its aspect ratio.
        Rect src = new Rect(0, 0, viewWidth, viewHeight);

        canvas.drawBitmap(bitmap, null, src, strokePaint);

        // Outlines go on before the shading, so the outer half of each centred stroke lies under
        // the shade bands drawn next.
        for (Rect rect : rects) {
            Log.d("ruken", "onDraw: " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom);
            canvas.drawRect(rect, strokePaint);
        }

        // Shade everything outside the selection rectangles
        if (rects.size() == 1) {
            // Four bands cover the rest of the view: full-width strips above and below the box,
            // and the two pieces beside it between its top and bottom. For a 1000 x 1000 view and
            // box (460, 460, 540, 540) they are (0,0,1000,460), (0,540,1000,1000), (0,460,460,540)
            // and (540,460,1000,540).
            Rect rect = rects.get(0);
            Rect topRect = new Rect(0, 0, viewWidth, rect.top);
            Rect bottomRect = new Rect(0, rect.bottom, viewWidth, viewHeight);
            Rect rightRect = new Rect(0, rect.top, rect.left, rect.bottom);
            Rect leftRect = new Rect(rect.right, rect.top, viewWidth, rect.bottom);
            canvas.drawRect(topRect, fillPaint);
            canvas.drawRect(bottomRect, fillPaint);
            canvas.drawRect(rightRect, fillPaint);
            canvas.drawRect(leftRect, fillPaint);


        } else if (rects.size() == 2) {
            List<Rect> resultRects = new ArrayList<>();
            Rect rect1 = rects.get(0);
            Rect rect2 = rects.get(1);

            // The box with the higher top is passed first, as computeComplementRects needs; on a
            // tie the second list entry is treated as the upper one.
            if (rect1.top >= rect2.top) {
                computeComplementRects(rect2, rect1, resultRects);
            } else {
                computeComplementRects(rect1, rect2, resultRects);
            }


            for (Rect rect : resultRects) {
                canvas.drawRect(rect, fillPaint);
            }

        }


    }


    /**
     * Fills complementRects with rectangles that together cover the view minus two boxes, where
     * rect1 is the upper box. It takes the bounding box of both, from rect1.top to rect2.bottom
     * and from the leftmost left to the rightmost right, adds up to three gap pieces inside it
     * chosen by which box lies further left and whether the boxes share rows, then adds four bands
     * around the bounding box. The gap shapes rely on two equal, non-overlapping boxes, as the
     * drag and add code produce.
     */
    public final void computeComplementRects(Rect rect1, Rect rect2, List<Rect> complementRects) {


        Rect rect3;
        Rect rect4;
        Rect rect5;

        int left = rect1.left;
        int top;
        int right;
        int bottom;


        // Upper box on the left. With rect1 (100,100,260,260) and rect2 (400,500,560,660) they
        // share no rows, so the gaps are the strip between them (100,260,560,500), the area right
        // of rect1 (260,100,560,260) and the area left of rect2 (100,500,400,660).
        if (rect1.left < rect2.left) {
            right = rect2.right;
            top = rect1.top;
            bottom = rect2.bottom;
            // The boxes share some rows: the gaps are below rect1, the column between the boxes,
            // and above rect2.
            if (rect1.bottom > rect2.top) {
                rect3 = new Rect(left, rect1.bottom, rect1.right, rect2.bottom);
                rect4 = new Rect(rect1.right, top, rect2.left, rect2.bottom);
                rect5 = new Rect(rect2.left, top, right, rect2.top);
            } else {
                rect3 = new Rect(left, rect1.bottom, right, rect2.top);
                rect4 = new Rect(rect1.right, top, right, rect1.bottom);
                rect5 = new Rect(left, rect2.top, rect2.left, bottom);
            }

            if (isValidRect(rect3)) complementRects.add(rect3);
            if (isValidRect(rect4)) complementRects.add(rect4);
            if (isValidRect(rect5)) complementRects.add(rect5);
        } else if (rect1.left > rect2.left) {
            right = rect1.right;
            top = rect1.top;
            bottom = rect2.bottom;
            if (rect1.bottom > rect2.top) {
                rect3 = new Rect(rect2.left, top, rect2.right, rect2.top);
                rect4 = new Rect(rect2.right, top, rect1.left, rect2.bottom);
                rect5 = new Rect(rect1.left, rect1.bottom, right, rect2.bottom);
            } else {
                rect3 = new Rect(rect2.left, rect1.bottom, right, rect2.top);
                rect4 = new Rect(rect2.left, top, rect1.left, rect1.bottom);
                rect5 = new Rect(rect2.right, rect2.top, right, bottom);
            }
            if (isValidRect(rect3)) complementRects.add(rect3);
            if (isValidRect(rect4)) complementRects.add(rect4);
            if (isValidRect(rect5)) complementRects.add(rect5);
            // left must switch to rect2's edge before the outer bands are built below; the gap
            // pieces above already read rect2.left directly.
            left = rect2.left;
        } else {
            // Same left edge means the boxes are stacked, so the only gap is the strip between
            // them, which comes out inverted and is dropped if they overlap.
            right = rect1.right;
            top = rect1.top;
            bottom = rect2.bottom;
            rect4 = new Rect(rect1.left, rect1.bottom, rect1.right, rect2.top);
            if (isValidRect(rect4)) complementRects.add(rect4);
        }


        // Bands above, below, left and right of the bounding box, added without the validity
        // check; for the example above in a 1000 x 1000 view: (0,0,1000,100), (0,660,1000,1000),
        // (0,100,100,660) and (560,100,1000,660).
        Rect rect6 = new Rect(0, 0, viewWidth, top);
        Rect rect7 = new Rect(0, bottom, viewWidth, viewHeight);
        Rect rect8 = new Rect(0, top, left, bottom);
        Rect rect9 = new Rect(right, top, viewWidth, bottom);
        complementRects.add(rect6);
        complementRects.add(rect7);
        complementRects.add(rect8);
        complementRects.add(rect9);
    }

    /**
     * Rejects only inverted edges; pieces of zero width or height pass and simply draw nothing.
     */
    public final boolean isValidRect(Rect rect) {
        return rect.left <= rect.right && rect.bottom >= rect.top;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.d("ruken", "onMeasure: " + viewWidth + " " + viewHeight);
        // Every measure pass discards any existing boxes and starts again with one 80dp square
        // centred in the view; with dp2px(40) at 80 px in a 1080 x 1080 view that is (460, 460,
        // 620, 620).
        Rect rect = new Rect(viewWidth / 2 - DisplayUtils.dp2px(40, context), viewHeight / 2 - DisplayUtils.dp2px(40, context), viewWidth / 2 + DisplayUtils.dp2px(40, context), viewHeight / 2 + DisplayUtils.dp2px(40, context));
        rects.clear();
        rects.add(rect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                float rawY = event.getY();
                float rawX = event.getX();
                // Picks the first box that strictly contains the press and moves it to index 0 so
                // it becomes the dragged one; the break right after remove and add stops the
                // for-each loop before it reads the changed list, which would throw
                // ConcurrentModificationException.
                for (Rect rect : rects) {
                    if (rect.left < rawX && rect.right > rawX && rect.top < rawY && rect.bottom > rawY) {
                        dragging = true;
                        rects.remove(rect);
                        rects.add(0, rect);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float rawY1 = event.getY();
                    float rawX1 = event.getX();

                    // The finger position becomes the box centre, clamped to 40dp from each edge
                    // so the whole 80dp box stays inside the view.
                    if (rawY1 < DisplayUtils.dp2px(40, context)) {
                        rawY1 = DisplayUtils.dp2px(40, context);
                    }
                    if (rawX1 < DisplayUtils.dp2px(40, context)) {
                        rawX1 = DisplayUtils.dp2px(40, context);
                    }
                    if (rawY1 > viewHeight - DisplayUtils.dp2px(40, context)) {
                        rawY1 = viewHeight - DisplayUtils.dp2px(40, context);
                    }
                    if (rawX1 > viewWidth - DisplayUtils.dp2px(40, context)) {
                        rawX1 = viewWidth - DisplayUtils.dp2px(40, context);
                    }

                    // With two boxes, a centre within 80dp of the other box's centre on both axes
                    // is rejected and the box stays put, so a drag cannot push the boxes into each
                    // other; they can only meet edge to edge.
                    if (rects.size() > 1) {
                        if (isTouchingCenter(rawX1, rawY1, rects.get(1))) {
                            return true;
                        }
                    }


                    // The dragged box is rebuilt as an 80dp square around the clamped point and
                    // replaces index 0.
                    Rect rect = new Rect((int) (rawX1 - DisplayUtils.dp2px(40, context)), (int) (rawY1 - DisplayUtils.dp2px(40, context)), (int) (rawX1 + DisplayUtils.dp2px(40, context)), (int) (rawY1 + DisplayUtils.dp2px(40, context)));
                    rects.remove(0);
                    rects.add(0, rect);
                    invalidate();
                }
                break;
        }
        // Every event is consumed, including presses outside both boxes.
        return true;
    }

    /**
     * Takes the centre as left and top plus 40dp, which matches the 80dp boxes this view creates;
     * 80dp on each axis is one full box side.
     */
    public final boolean isTouchingCenter(float rawX1, float rawY1, Rect center) {
        float centerX = center.left + DisplayUtils.dp2px(40, context);
        float centerY = center.top + DisplayUtils.dp2px(40, context);
        return Math.abs(rawX1 - centerX) < DisplayUtils.dp2px(80, context) && Math.abs(rawY1 - centerY) < DisplayUtils.dp2px(80, context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Adds a second box only when exactly one exists: 80dp wide with the same top and bottom,
     * placed against the right side of the first if more than 80dp remains to its right, otherwise
     * against its left side. With dp2px(80) at 160 px, width 1080 and right edge 620, 460 px
     * remain, so it goes at 620 to 780.
     */
    public void addRect() {
        if (rects.size() > 0 && rects.size() < 2) {
            Rect rect = rects.get(0);
            Rect newRect;
            if (viewWidth - rect.right > DisplayUtils.dp2px(80, context)) {
                newRect = new Rect(rect.right, rect.top, rect.right + DisplayUtils.dp2px(80, context), rect.bottom);
                rects.add(newRect);
            } else {
                newRect = new Rect(rect.left - DisplayUtils.dp2px(80, context), rect.top, rect.left, rect.bottom);
                rects.add(newRect);
            }
        }
        invalidate();
    }

    /**
     * Acts only with two boxes and drops index 0: the box last pressed, or the original box when
     * neither has been pressed since addRect.
     */
    public void removeRect() {
        if (rects.size() > 0 && rects.size() == 2) {
            rects.remove(0);
        }
        invalidate();
    }

    /**
     * Needs a bitmap set through setBitmap; the work runs on a new thread, so the listener is
     * called on that thread, not the UI thread, and is skipped if colour extraction throws.
     */
    public void cropSelectedAreas(CropResultListener cropResultListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = new ArrayList<>();
                // Maps view pixels to bitmap pixels, each side by its own ratio, as the bitmap is
                // stretched over the view. With a 1080 px wide bitmap in a 540 px view the width
                // ratio is 2, so an 80 px wide box becomes a 160 px wide crop.
                float scaleRatio = bitmap.getWidth() * 1.0f / viewWidth;
                for (Rect rect : rects) {
                    // Integer maths: left 100 in a 540 px view over a 1080 px bitmap gives 100 *
                    // 1080 / 540 = 200.
                    int renderLeft = rect.left * bitmap.getWidth() / viewWidth;
                    int renderTop = rect.top * bitmap.getHeight() / viewHeight;
                    // Width uses the float ratio and height the integer ratio; both truncate
                    // toward zero.
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, renderLeft, renderTop, (int) (rect.width() * scaleRatio), rect.height() * bitmap.getHeight() / viewHeight);
                    bitmaps.add(bitmap1);
                }


                try {
                    // The crops and the source bitmap are recycled after the colours are computed,
                    // so setBitmap must supply a new bitmap before the view draws or crops again.
                    List<HsbColor> pixelColors = ImageUtils.getDominantColor(bitmaps);
                    for (Bitmap bitmap1 : bitmaps) {
                        bitmap1.recycle();
                    }

                    bitmap.recycle();

                    if (cropResultListener != null) {
                        cropResultListener.onCropped(pixelColors);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();


        Log.d("TAG", "getAreaPix: ");
    }


    /**
     * Receives the colours computed from the cropped boxes, called on the worker thread.
     */
    public interface CropResultListener {
        void onCropped(List<HsbColor> hsbColorList);
    }

}
