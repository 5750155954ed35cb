package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.theme.style.data.DailyData;
import app.util.DensityUtils;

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
    public int maxValue;
    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dpToPx(context,4));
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
        int itemWidth = DensityUtils.dpToPx(context,4);
        int minPadding = (width-DensityUtils.dpToPx(context, 18)*2 - itemWidth*24)/23;
        for (int i=0; i < items.size(); i++) {
            DailyData.StepChartEntry segment = items.get(i);
            if (segment.getSteps()==0) {
                continue;
            }
            RectF rectF = new RectF();
            rectF.left = DensityUtils.dpToPx(context, 18)+i*itemWidth+i*minPadding;
            rectF.right = rectF.left+DensityUtils.dpToPx(context,4);
            rectF.bottom = height-DensityUtils.dpToPx(context, 24);
            rectF.top = rectF.bottom - (int) (DensityUtils.dpToPx(context,42) * ((segment.getSteps() * 1.0f) / maxValue));
            canvas.drawRoundRect(rectF,DensityUtils.dpToPx(context,2),DensityUtils.dpToPx(context,2),paint);
        }

        paint.setColor(SkinCompatResources.getColor(context,R.color.home_daily_chart_gray));
        RectF lineRect = new RectF();
        lineRect.left = 0;
        lineRect.right = width;
        lineRect.bottom = height-DensityUtils.dpToPx(context, 22);
        lineRect.top = height-DensityUtils.dpToPx(context, 26);
        canvas.drawRoundRect(lineRect, DensityUtils.dpToPx(context,2),DensityUtils.dpToPx(context,2),paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.home_daily_chart_text_gray));
        paint.setTextSize(DensityUtils.dpToPx(context, 11));
        Rect rect = new Rect();
        paint.getTextBounds(startLabel,0,startLabel.length(),rect);
        canvas.drawText(startLabel, 0, height-((DensityUtils.dpToPx(context,22)-rect.height())/2),paint);
        Rect rectEnd = new Rect();
        paint.getTextBounds(endLabel,0,endLabel.length(),rectEnd);
        canvas.drawText(endLabel, width-rectEnd.width(),
                height-((DensityUtils.dpToPx(context,22)-rect.height())/2),
                paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
