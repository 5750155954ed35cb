/*
 * Draws a pill-shaped sleep bar. The whole pill is first filled in the wake color. Each segment is
 * then painted over it, with a width in proportion to its minutes out of totalMinutes and a color
 * chosen by its type. The first segment also fills the left half-circle cap and the last fills the
 * right one. Segments in between are laid left to right after the left cap's radius. setSegments
 * stores the list and total and redraws; with no segments, nothing is drawn.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.boston.fit.R;

import app.theme.style.chart.SleepChartData;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeSleepBarProgress extends View {
    public HomeSleepBarProgress(Context context) {
        super(context);
        init(context);
    }

    public HomeSleepBarProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeSleepBarProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Paint paint;
    public Context context;
    public int width;
    public int height;

    /**
     * The total the segment widths are divided by; set together with the segments in setSegments.
     */
    public int totalMinutes;//分钟数
    public List<SleepChartData.SleepChartSegment> segments;

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dp2px(4, context));


    }

    public void setSegments(List<SleepChartData.SleepChartSegment> segments, int total) {
        this.segments = segments;
        this.totalMinutes = total;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments!=null&&segments.size()>0) {
            paint.setColor(SkinCompatResources.getColor(context,R.color.home_sleep_wake));
            // A background pill with corner radius height / 2; any part no segment covers keeps
            // the wake color.
            canvas.drawRoundRect(0, 0, width, height, height/2, height/2, paint);
            int startX = 0;
            int totalValue = 0;
            for (int i=0;i<segments.size();i++) {
                SleepChartData.SleepChartSegment segment = segments.get(i);
                totalValue += segment.getMinutes();
                Log.d("trace2","onDraw: "+segment.getMinutes()+" "+totalValue);
                // Only the straight part, width minus height, is shared out, because the two caps
                // take height / 2 each. With width 600, height 20, totalMinutes 480 and a
                // 120-minute segment, the width is 0.25 * 580 = 145.
                int sliderWidth = (int) (segment.getMinutes() * 1.0f / totalMinutes * (width - height));
                //1 为浅睡，2 为深睡，其余为清醒
                if (segment.getType()==1) {
                    paint.setColor(SkinCompatResources.getColor(context,R.color.home_sleep_light));
                } else if (segment.getType()==2) {
                    paint.setColor(SkinCompatResources.getColor(context,R.color.home_sleep_deep));
                } else {
                    paint.setColor(SkinCompatResources.getColor(context,R.color.home_sleep_wake));
                }
                // The first segment fills the left half circle, 90 to 270 degrees, then its share
                // starts at the cap's center, x = height / 2.
                if (i==0) {
                    RectF side = new RectF(0,0,height,height);
                    canvas.drawArc(side,90,180,true,paint);
                    RectF rectF = new RectF(startX+height/2,0,startX+height/2+sliderWidth,height);
                    canvas.drawRect(rectF,paint);
                } else if (i==segments.size()-1) {
                    RectF side = new RectF(width-height,0,width,height);
                    canvas.drawArc(side,-90,180,true,paint);
                    RectF rectF = new RectF(width-height/2,0,width-height/2-sliderWidth,height);
                    canvas.drawRect(rectF,paint);
                } else {
                    RectF rectF = new RectF(startX+height/2,0,startX+height/2+sliderWidth,height);
                    canvas.drawRect(rectF,paint);
                    Log.d("trace3","onDraw: "+rectF.left+"  "+rectF.right+" "+startX);
                    Log.d("trace3","onDraw: "+height/2);
                }
                // Advances by the truncated width, so each middle segment starts where the
                // previous one ended.
                startX += sliderWidth;
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
