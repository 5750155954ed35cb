package com.dorlebex.hitfitpro.main.side.leaderboard.pk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class PKProgressView extends View {
    public int progress =50;//进度
    public int measuredWidth;
    public int measuredHeight;
    public Paint paint;
    public Context context;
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
        canvas.drawRoundRect(0,0,measuredWidth,measuredHeight,measuredWidth/2,measuredWidth/2,paint);
        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_blue));
        canvas.drawRoundRect(DensityUtils.dpToPx(context,8.5f),DensityUtils.dpToPx(context,6f),measuredWidth-DensityUtils.dpToPx(context,8.5f),measuredHeight-DensityUtils.dpToPx(context,6f),DensityUtils.dpToPx(context,4),
                DensityUtils.dpToPx(context,4),paint);
        paint.setColor(SkinCompatResources.getColor(context,R.color.color_rank_progress_red));
        int indexWidth=(int) ((measuredWidth-DensityUtils.dpToPx(context,17))*(progress/100.0))+DensityUtils.dpToPx(context,8.5f);
        canvas.drawRoundRect(indexWidth,DensityUtils.dpToPx(context,6f),measuredWidth-DensityUtils.dpToPx(context,8.5f),measuredHeight-DensityUtils.dpToPx(context,6f),DensityUtils.dpToPx(context,4),
                DensityUtils.dpToPx(context,4),paint);

        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_color));
        Path path=new Path();
        path.moveTo(indexWidth+DensityUtils.dpToPx(context,4),0);
        path.lineTo(indexWidth+DensityUtils.dpToPx(context,4)+DensityUtils.dpToPx(context,10),0);
        path.lineTo(indexWidth+DensityUtils.dpToPx(context,4),measuredHeight);
        path.lineTo(indexWidth+DensityUtils.dpToPx(context,4)-DensityUtils.dpToPx(context,10),measuredHeight);
        path.lineTo(indexWidth+DensityUtils.dpToPx(context,4),0);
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
        this.bgColor = bgColor;
    }

    public void setProgress(int progress) {
        this.progress = progress<10?10:progress>90?90:progress;
        invalidate();
    }
}
