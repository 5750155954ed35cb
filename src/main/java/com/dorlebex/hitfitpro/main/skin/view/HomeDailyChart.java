/*
 * Draws a day's step counts as thin vertical bars: one 4dp bar per entry, laid out for 24 slots
 * between 18dp side margins. Each bar's height is its steps as a share of maxValue, scaled to
 * 42dp. Under the bars are a gray baseline and the labels "00:00" and "23:59". Callers pass data
 * through setData, which redraws; nothing is drawn before items is set. Colors come from the skin
 * resources, so they follow the active skin.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.theme.style.chart.DailyData;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeDailyChart extends View {
    public HomeDailyChart(Context context) {
        super(context);
        init(context);
    }

    public HomeDailyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeDailyChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Paint paint;
    public Context context;
    public List<DailyData.StepChartEntry> items;
    public int width, height;
    /**
     * The step count that fills the full 42dp bar height; set with items in setData.
     */
    public int maxValue;
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dp2px(4, context));
    }

    public void setData(List<DailyData.StepChartEntry> items, int maxValue) {
        this.items = items;
        this.maxValue = maxValue;
        invalidate();
    }

    public String startLabel = "00:00";
    public String endLabel = "23:59";

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.items==null) {
            return;
        }

        paint.setColor(SkinCompatResources.getColor(context,R.color.home_daily_chart_value_color));
        int itemWidth = DisplayUtils.dp2px(4, context);
        // Spreads 24 bars with 23 gaps over the width minus the margins. At density 3 with width
        // 1080, the gap is (1080 - 108 - 288) / 23 = 29 after integer division.
        int minPadding = (width-DisplayUtils.dp2px(18, context)*2 - itemWidth*24)/23;
        for (int i=0; i < items.size(); i++) {
            DailyData.StepChartEntry segment = items.get(i);
            // A zero-step entry draws nothing but still uses its slot, because the position comes
            // from i.
            if (segment.getSteps()==0) {
                continue;
            }
            RectF rectF = new RectF();
            rectF.left = DisplayUtils.dp2px(18, context)+i*itemWidth+i*minPadding;
            rectF.right = rectF.left+DisplayUtils.dp2px(4, context);
            rectF.bottom = height-DisplayUtils.dp2px(24, context);
            rectF.top = rectF.bottom - (int) (DisplayUtils.dp2px(42, context) * ((segment.getSteps() * 1.0f) / maxValue));
            canvas.drawRoundRect(rectF,DisplayUtils.dp2px(2, context),DisplayUtils.dp2px(2, context),paint);
        }

        paint.setColor(SkinCompatResources.getColor(context,R.color.home_daily_chart_gray));
        RectF lineRect = new RectF();
        lineRect.left = 0;
        lineRect.right = width;
        // The baseline is a 4dp rounded strip between 26dp and 22dp above the bottom, across the
        // full width.
        lineRect.bottom = height-DisplayUtils.dp2px(22, context);
        lineRect.top = height-DisplayUtils.dp2px(26, context);
        canvas.drawRoundRect(lineRect, DisplayUtils.dp2px(2, context),DisplayUtils.dp2px(2, context),paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.home_daily_chart_text_gray));
        paint.setTextSize(DisplayUtils.dp2px(11, context));
        Rect rect = new Rect();
        paint.getTextBounds(startLabel,0,startLabel.length(),rect);
        // Labels are centered vertically in the bottom 22dp strip. The end label is right-aligned,
        // and its baseline also uses the start label's height, so both sit on the same line.
        canvas.drawText(startLabel, 0, height-((DisplayUtils.dp2px(22, context)-rect.height())/2),paint);
        Rect rectEnd = new Rect();
        paint.getTextBounds(endLabel,0,endLabel.length(),rectEnd);
        canvas.drawText(endLabel, width-rectEnd.width(),
                height-((DisplayUtils.dp2px(22, context)-rect.height())/2),
                paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
