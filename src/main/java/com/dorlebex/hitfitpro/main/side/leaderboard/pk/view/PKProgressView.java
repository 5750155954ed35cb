/*
 * Draws a two-sided versus bar: a pill background, a blue inner track, a red segment covering the
 * track from a split point to the right end, and a slanted divider at that split. The split
 * position comes from progress, which setProgress clamps before requesting a redraw. All geometry
 * uses the size cached in onMeasure.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

public class PKProgressView extends View {
    public int progress =50;//进度
    public int measuredWidth;
    public int measuredHeight;
    public Paint paint;
    public Context context;
    /**
     * -1 means unset; onDraw swaps in the theme color on the first draw and keeps it afterwards.
     */
    public int bgColor=-1;
    public PKProgressView(Context context) {
        super(context);
        init(context);
    }

    public PKProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PKProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public final void init(Context context) {
        this.context=context;
        //初始化画笔
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgColor==-1){
            bgColor=SkinCompatResources.getColor(context,R.color.theme_text_color5);
        }
        paint.setColor(bgColor);
        // A corner radius of half the width gives rounded ends across the full bar.
        canvas.drawRoundRect(0,0,measuredWidth,measuredHeight,measuredWidth/2,measuredWidth/2,paint);
        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_blue));
        // The inner track is inset 8.5dp on each side and 6dp top and bottom, so 17dp of width
        // goes to padding. Blue fills the whole track and the red segment is drawn over its right
        // part.
        canvas.drawRoundRect(DisplayUtils.dp2px(8.5f, context),DisplayUtils.dp2px(6f, context),measuredWidth-DisplayUtils.dp2px(8.5f, context),measuredHeight-DisplayUtils.dp2px(6f, context),DisplayUtils.dp2px(4, context),
                DisplayUtils.dp2px(4, context),paint);
        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_red));
        // The split point is the progress fraction of the padded track plus the left inset. For a
        // 217dp wide bar at 50, it lands about 108.5dp from the left, leaving the left half blue.
        int indexWidth=(int) ((measuredWidth-DisplayUtils.dp2px(17, context))*(progress/100.0))+DisplayUtils.dp2px(8.5f, context);
        canvas.drawRoundRect(indexWidth,DisplayUtils.dp2px(6f, context),measuredWidth-DisplayUtils.dp2px(8.5f, context),measuredHeight-DisplayUtils.dp2px(6f, context),DisplayUtils.dp2px(4, context),
                DisplayUtils.dp2px(4, context),paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_color));
        // This quadrilateral is 10dp wide. Its top edge runs from 4dp to 14dp right of the split
        // and its bottom edge from 6dp left of the split to 4dp right of it, giving a slanted
        // divider through the full height.
        Path path=new Path();
        path.moveTo(indexWidth+DisplayUtils.dp2px(4, context),0);
        path.lineTo(indexWidth+DisplayUtils.dp2px(4, context)+DisplayUtils.dp2px(10, context),0);
        path.lineTo(indexWidth+DisplayUtils.dp2px(4, context),measuredHeight);
        path.lineTo(indexWidth+DisplayUtils.dp2px(4, context)-DisplayUtils.dp2px(10, context),measuredHeight);
        path.lineTo(indexWidth+DisplayUtils.dp2px(4, context),0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path,paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setBgColor(int bgColor) {
        // This does not request a redraw, so the new color shows on the next draw.
        this.bgColor = bgColor;
    }

    public void setProgress(int progress) {
        // Progress is clamped to 10..90 so some of each color always shows and the divider stays
        // inside the track; for example, 0 becomes 10 and 100 becomes 90.
        this.progress = progress<10?10:progress>90?90:progress;
        invalidate();
    }
}
