/*
 * Custom view that shows a stored history of color strings as tappable circles and reports picks
 * through SelectCallback. The history is read from PrefsUtils under COLOR_SELECT_HISTORY at init
 * and whenever getHistory runs. A square at the left previews the selected color. To its right,
 * the width is split into seven equal columns over two rows: the top row holds a delete control
 * and the first six colors, and the bottom row holds later ones. Touches map back to the same
 * columns, and the delete control removes the selected color from storage and reloads.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.util2.PrefsUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ColorSelectHistory extends View {

    private Context context;
    private Paint paint;
    /**
     * Width of the left preview square and the view height, in dp; the color columns start right
     * after it.
     */
    private int itemSize = 72;
    /**
     * Diameter of each color circle in dp.
     */
    private int circleSize = 30;
    private float width;
    private float height;
    /**
     * Empty means nothing is selected; any other value must parse with Color.parseColor, or onDraw
     * throws.
     */
    private String selectedColor = "";
    /**
     * Display order of the history; index 0 sits in the top row next to the delete control.
     */
    private String[] colors = new String[0];
    private SelectCallback callback;

    public ColorSelectHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds to the nearest pixel for positive values, so 30 dp at density 3 gives 90.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void removeSelectedFromHistory(){
        // Does nothing without a selection or with an empty history; selectedColor itself stays
        // set, so the preview square keeps showing it.
        if (!TextUtils.isEmpty(this.selectedColor) && this.colors.length > 0) {
            removeHistory(this.selectedColor);
            getHistory();
        }
    }

    public void removeHistory(String color){
        // Reads the stored list, drops entries equal to color and writes the list back; a missing
        // or empty list leaves storage untouched.
        List<String> list = (List<String>) PrefsUtils.getObject(context, "COLOR_SELECT_HISTORY");
        if (null != list && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(color)){
                    list.remove(i);
                }
            }
            PrefsUtils.putObject(context, "COLOR_SELECT_HISTORY", list);
        }
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Loads the stored history at construction so the first draw already has colors.
        getHistory();
    }

    public void getHistory(){
        // Copies the stored list into colors; a null or empty list yields an empty array, and a
        // redraw is requested either way.
        List<String> list = (List<String>) PrefsUtils.getObject(context, "COLOR_SELECT_HISTORY");
        if (null != list && list.size() > 0){
            this.colors = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                this.colors[i] = list.get(i);
            }
        } else {
            this.colors = new String[0];
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Square of side height (itemSize dp) at the left edge; white goes down first so a
        // translucent selected color shows against white.
        RectF rectF = new RectF(0, 0, height, height);
        if (!TextUtils.isEmpty(this.selectedColor)){
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawRoundRect(rectF, dpToPx(context, 10f), dpToPx(context, 10f), paint);
            Log.d("ColorSelectHistory", "onDraw: "+this.selectedColor);
            paint.setColor(Color.parseColor(this.selectedColor));
            canvas.drawRoundRect(rectF, dpToPx(context, 10f), dpToPx(context, 10f), paint);
        }

        // Each of the seven columns spans (width - itemSize dp)/7, and padding is what remains
        // beside one circle; a width of 1080 px at density 3 gives 123.4 px columns and 33.4 px
        // padding.
        float padding = (width - dpToPx(context, itemSize))/7f - dpToPx(context, circleSize);
        float itemSizeFit = dpToPx(context, itemSize);

        // Index 0 is the delete control and index i draws colors[i - 1], so the loop runs one past
        // the array length.
        for (int i = 0; i < colors.length + 1; i++) {

            // With no history the method stops here, so neither the delete control nor any circle
            // is drawn, only the preview square.
            if (colors.length <= 0){
                return;
            }

            if (i == 0){
                int textColor = SkinCompatResources.getColor(context, R.color.theme_text_color);
                paint.setColor(textColor);
                paint.setStrokeWidth(dpToPx(context, 1));
                paint.setStyle(Paint.Style.STROKE);
                // An outlined circle in the text color marks the delete control in the first
                // column of the top row.
                float pointX = itemSizeFit + (i+1)*padding + dpToPx(context, itemSize) * i + dpToPx(context, circleSize / 2.0f);
                canvas.drawCircle(pointX,
                        dpToPx(context, circleSize / 2.0f),
                        dpToPx(context, circleSize / 2.0f - 1f), paint);

                //删除按钮：圆圈中画一条横线
                float startX = itemSizeFit + (i+1)*padding + dpToPx(context, circleSize) * i + dpToPx(context, circleSize / 2.0f) - dpToPx(context, circleSize / 4.0f);
                float startY = dpToPx(context, circleSize / 2.0f);
                float stopX = itemSizeFit + (i+1)*padding +dpToPx(context, circleSize) * i + dpToPx(context, circleSize/2.0f) + dpToPx(context, circleSize / 4.0f);
                float stopY = dpToPx(context, circleSize/2.0f);
                canvas.drawLine(startX, startY, stopX, stopY, paint);

                // Resets the stroke width; later steps set style and width again as they need.
                paint.setStrokeWidth(0f);
            }

            // Top row, columns 1 to 6, shows colors[0] to colors[5]; with the numbers above, i = 1
            // centres at 216 + 2×33.4 + 90 + 45 ≈ 418 px.
            if (i != 0 && i < 7) {
                paint.setColor(Color.parseColor(colors[i - 1]));
                float centerX = itemSizeFit + (i+1)*padding +
                        dpToPx(context, circleSize) * i + dpToPx(context, circleSize / 2.0f);
                float centerY = dpToPx(context, circleSize / 2.0f);

                // The selected color is drawn as a ring around a smaller filled disc, the others
                // as a full disc.
                if (colors[i - 1].equals(selectedColor)) {
                    paint.setStrokeWidth(dpToPx(context, 2f));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f - 1), paint);

                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f - 4), paint);

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f), paint);
                }
            }

            // Bottom row: i from 7 on draws colors[i - 1] in column i % 7, so colors[6] sits under
            // the delete control and colors[7] under colors[0].
            if (i >= 7) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(colors[i - 1]));

                int itemHead = i % 7;
                float centerX = itemSizeFit + (itemHead+1)*padding +
                        dpToPx(context, circleSize) * itemHead + dpToPx(context, circleSize / 2.0f);
                // Centred half a circle above the bottom edge of the itemSize-high view.
                float centerY = dpToPx(context, itemSize) - dpToPx(context, circleSize / 2.0f);

                if (colors[i - 1].equals(selectedColor)) {
                    paint.setStrokeWidth(dpToPx(context, 2f));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f - 1), paint);

                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f - 4), paint);

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX,
                            centerY,
                            dpToPx(context, circleSize / 2.0f), paint);
                }
            }


        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth();
        // Height is fixed at itemSize dp whatever the parent asks; width keeps the measured value.
        height = dpToPx(context, itemSize);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Taps on the preview square select nothing.
            if (event.getX() <= dpToPx(context, itemSize)) {
                return super.onTouchEvent(event);
            }
            // The upper half of the view is the top row.
            if (event.getY() < height / 2.0f) {
                // Column = floor((x - itemSize dp) / column width); with the numbers above, x =
                // 400 gives (400 - 216)/123.4 ≈ 1.49, column 1, which selects colors[0].
                float touchedPerSize = (width - dpToPx(context, itemSize)) / 7f;
                int touchIndex = (int) (
                                (event.getX() - dpToPx(context, itemSize)) /
                                        touchedPerSize);

                if (touchIndex == 0) {
                    //移除已选颜色数据
                    removeSelectedFromHistory();
                } else {
                    // Columns past the end of the history are ignored.
                    if (touchIndex < colors.length + 1) {
                        selectedColor = colors[touchIndex - 1];
                        if (callback != null) {
                            callback.onColorSelected(colors[touchIndex - 1]);
                        }
                    }
                }

            } else {
                float touchedPerSize = (width - dpToPx(context, itemSize)) / 7f;
                int touchIndex = (int) (
                        (event.getX() - dpToPx(context, itemSize)) /
                                touchedPerSize) + 6;
                if (touchIndex < colors.length) {
                    selectedColor = colors[touchIndex];
                    if (callback != null) {
                        callback.onColorSelected(colors[touchIndex]);
                    }
                }
            }
            // Redraws after any tap on the color area, whether or not the selection changed.
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    public void setColorString(String[] colorStrings){
        // Does not invalidate, so the new array appears on the next redraw.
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
