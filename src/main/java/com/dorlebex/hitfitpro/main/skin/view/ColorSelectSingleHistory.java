/*
 * Custom view that draws a palette of color strings, six by default, as one evenly spaced row of
 * circles and reports a tapped color through SelectCallback. onDraw and onTouchEvent derive the
 * same spacing from the measured width, so a tap maps back to the circle drawn there. The selected
 * color is drawn as a ring around a smaller disc.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSelectSingleHistory extends View {

    private Context context;
    private Paint paint;
    private int itemSize = 40;
    private float width;
    private float height;
    private String selectedColor = "";
    /**
     * Default palette, replaceable through setColorString.
     */
    private String[] colors = {"#93E3FC", "#B18CFE", "#F4A4C0", "#FFC5AB", "#FFFBB9", "#CDE8B5"};
    private SelectCallback callback;

    public ColorSelectSingleHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectSingleHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF(0, 0, height, height);

        int xPadding = 15;
        // Gap between circles is the width minus all circles and 15 dp on each side, divided by
        // the count minus one; at 1080 px, density 3 and six colors that is (1080 - 720 - 90)/5 =
        // 54 px.
        float countItemSize = width - dpToPx(context, itemSize) * colors.length - dpToPx(context, xPadding * 2);
        int lessCount = colors.length - 1;
        countItemSize = countItemSize / lessCount;

        for (int i = 0; i < colors.length; i++) {
            // Each step advances one circle plus one gap, so with the numbers above the centres
            // fall at 105, 279, 453 px and so on.
            float centerX = dpToPx(context, xPadding) + dpToPx(context, itemSize) * i + i * countItemSize + dpToPx(context, itemSize) / 2;
            float centerY = height / 2.0f;
            paint.setColor(Color.parseColor(colors[i]));
            if (colors[i].equals(selectedColor)) {
                paint.setStrokeWidth(dpToPx(context, 2f));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX,
                        centerY,
                        dpToPx(context, itemSize / 2.0f - 1), paint);

                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX,
                        centerY,
                        dpToPx(context, itemSize / 2.0f - 4), paint);

            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX,
                        centerY,
                        dpToPx(context, itemSize / 2.0f), paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth();
        // Height is fixed at 100 dp, and the circles are centred vertically in it.
        height = dpToPx(context, 100);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();

            int xPadding = 15;
            float countItemSize = width - dpToPx(context, itemSize) * colors.length - dpToPx(context, xPadding * 2);
            int lessCount = colors.length - 1;
            countItemSize = countItemSize / lessCount;

            // Each slot is a circle plus the gap after it, so x = 300 gives (300 - 45)/174 ≈ 1.46,
            // index 1; the int cast truncates toward zero, so taps inside the left padding also
            // give index 0.
            int touchIndex = (int) ((touchX - dpToPx(context, xPadding)) / (countItemSize + dpToPx(context, itemSize)));

            // Taps past the last slot are ignored and cause no redraw.
            if (touchIndex < colors.length && touchIndex >= 0) {
                selectedColor = colors[touchIndex];
                if (callback != null) {
                    callback.onColorSelected(colors[touchIndex]);
                }
                invalidate();
            }

        }
        return super.onTouchEvent(event);
    }

    public void setColorString(String[] colorStrings){
        // Does not invalidate, so the new palette shows on the next redraw; drawing and touch both
        // read its length.
        colors = colorStrings;
    }

    public void setOnSelectCallBack(SelectCallback callback) {
        this.callback = callback;
    }

    public void setIndexColor(String color) {
        this.selectedColor = color;
        invalidate();
    }

    public interface SelectCallback {
        void onColorSelected(String color);
    }
}
