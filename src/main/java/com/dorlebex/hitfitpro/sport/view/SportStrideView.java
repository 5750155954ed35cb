/*
 * Draws a line chart of integer samples inside a bordered grid, with text labels down the right
 * side and two captions under the plot. onMeasure caches the view size, and onDraw then runs
 * drawGrid, drawDataPath and drawLabels in that order. All three share one Paint, so each step
 * sets the style, colour and path effect it relies on. setRange, setDataList and setTextList only
 * store values, and a redraw must be requested afterwards. setLabels does request one itself.
 */
package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.boston.fit.R;

import app.sport.item.IntBox;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SportStrideView extends View {

    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public int minValue;
    public int maxValue;
    public Paint paint;
    public float viewWidth, viewHeight;

    public List<IntBox> dataList = new ArrayList<>();
    public String leftText = "";
    public String rightText = "";

    public List<String> textList = new ArrayList<>();

    public Context context;
    public float touchX = 0;

    public SportStrideView(Context context) {
        super(context);
        init(context);
    }

    public SportStrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportStrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 10dp at density 2.625
     * gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void init(Context context) {
        // The context must be assigned before the dpToPx calls below, because dpToPx reads this
        // field.
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        topMargin = dpToPx(0);
        // The 28dp bottom margin leaves a strip under the plot for the two captions, which
        // drawLabels places 10dp above the view's bottom edge.
        bottomMargin = dpToPx(28);
        leftMargin = dpToPx(0);
        rightMargin = dpToPx(0);
    }

    /**
     * Arguments come max first. They should differ, because drawDataPath divides by maxValue -
     * minValue. No redraw is requested here.
     */
    public void setRange(int max, int min) {
        maxValue = max;
        minValue = min;
    }

    public void setLabels(String left, String right) {
        leftText = left;
        rightText = right;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first so the data line and the labels paint over it.
        drawGrid(canvas);
        drawDataPath(canvas);
        drawLabels(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(dpToPx(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        canvas.drawLine(leftMargin, topMargin, viewWidth - rightMargin, topMargin, paint);
        canvas.drawLine(leftMargin, topMargin, leftMargin, viewHeight - bottomMargin, paint);
        canvas.drawLine(viewWidth - rightMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin, paint);
        canvas.drawLine(leftMargin, viewHeight - bottomMargin, viewWidth - rightMargin, viewHeight - bottomMargin, paint);

        // The plot uses the left 81% of the inner width, and the right 19% holds the labels. For
        // example, 400 px inside the margins gives a 324 px plot with vertical guides every 81 px.
        float xAxisSize = (viewWidth - leftMargin - rightMargin) * 0.81f;
        float yAxisSize = (viewHeight - topMargin - bottomMargin);

        float assistLineH = yAxisSize / 3;
        float assistLineW = xAxisSize / 4;
        int count = 1;
        // Only count 1 and 2 are drawn, giving two dashed lines that split the height into thirds.
        // Rows 0 and 3 would coincide with the border lines already drawn.
        while (count < 3) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            canvas.drawLine(leftMargin, topMargin + (count * assistLineH), viewWidth - rightMargin - (viewWidth - leftMargin - rightMargin) * 0.19f, topMargin + (count * assistLineH), paint);
            count++;
        }
        count = 0;

        while (count <= 4) {
            // The path effect is cleared so the dashed effect set in the previous loop does not
            // carry over to the five solid vertical guides.
            paint.setPathEffect(null);
            canvas.drawLine(leftMargin + (count * assistLineW), topMargin, leftMargin + (count * assistLineW), viewHeight - bottomMargin, paint);
            count++;
        }
    }

    public final void drawDataPath(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);

        // A null or empty list draws nothing.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        int count = dataList.size();
        Path path = new Path();
        // Joints of the polyline are rounded with a 2dp corner radius.
        paint.setPathEffect(new CornerPathEffect(dpToPx(2)));
        // A single sample draws nothing, since the x step below divides by count - 1.
        if (count != 1) {
            // Points are spread evenly across the plot, inset 10dp on each side. With a 324 px
            // plot, 10dp = 30 px and 5 samples, they sit (324 - 60) / 4 = 66 px apart.
            float widthTmp = ((viewWidth - leftMargin - rightMargin) * 0.81f - dpToPx(10) * 2) / (count - 1);
            for (int i = 0; i < count; i++) {
                // In the y formula, a value equal to minValue lands on the bottom border and
                // maxValue on the top. With a range of 60 to 180, a value of 120 sits halfway up.
                float xPoint = leftMargin + dpToPx(10) + i * widthTmp;
                // scale the value between minValue and maxValue onto the chart height
                float yPoint = (viewHeight - bottomMargin) - ((dataList.get(i).getValue() - minValue) * (viewHeight - topMargin - bottomMargin) / (maxValue - minValue));
                // moveTo starts the path at the first point, so no segment is drawn from the
                // canvas origin.
                if (i == 0) {
                    path.moveTo(xPoint, yPoint);
                } else {
                    path.lineTo(xPoint, yPoint);
                }
            }
            paint.setColor(SkinCompatResources.getColor(context, R.color.sport_stride_color));
            canvas.drawPath(path, paint);
        }
    }

    public final void drawLabels(Canvas canvas) {
        paint.setTextSize(dpToPx(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setStyle(Paint.Style.FILL);
        // Each label is right-aligned 10dp inside the right border. The gap between baselines
        // shares out the plot height, less 10dp and the label heights, over size - 1 intervals.
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            float h = viewHeight - topMargin - bottomMargin - dpToPx(10) - (rect.height() * (textList.size() - 1));
            float mHeight = h / (textList.size() - 1);
            canvas.drawText(textList.get(i), viewWidth - rightMargin - dpToPx(10) - rect.width(), topMargin + dpToPx(5) + rect.height() + (mHeight * i), paint);
        }
        // Both captions share a baseline 10dp above the bottom. The left one starts 15dp in, and
        // the right one starts 100dp from the right edge.
        canvas.drawText(leftText, leftMargin + dpToPx(15), viewHeight - dpToPx(10), paint);
        canvas.drawText(rightText, viewWidth - dpToPx(100), viewHeight - dpToPx(10), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached sizes drive every drawing step and stay 0 until the first measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getX();
            float touchY = event.getY();
            // One seventh times seven is the whole plot width, so only touches between the left
            // margin and the plot's right edge request a redraw.
            float xAxisSize = ((viewWidth - leftMargin - rightMargin) * 0.81f) / 7;
            if (touchX > leftMargin && touchX < (leftMargin + xAxisSize * 7)) {
                invalidate();
            }
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs on every event and stops scrolling parents from taking over drags that start
        // on the chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The caller's list is kept by reference, and no redraw is requested.
     */
    public void setDataList(List<IntBox> dataList) {
        this.dataList = dataList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public void setCallBack(StrideCallback callBack) {
    }


    public interface StrideCallback {
    }
}
