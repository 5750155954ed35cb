package com.dorlebex.hitfitpro.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Horizontal goal bar: a rounded track with the share of the goal filled in. The value is a
 * percentage of the goal and may exceed 100, which fills the whole track.
 */
public class DataBaseBarView extends View {

    public Paint trackPaint;
    public Paint barPaint;
    public int percent;
    public Context context;

    public DataBaseBarView(Context context) {
        super(context);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataBaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
    }

    public void setPaintBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /**
     * Percent of the goal reached.
     */
    public void setData(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height makes both ends fully round.
        float radius = height / 2;
        // The track is drawn first so that the fill covers it.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, trackPaint);
        // Clamped to 0..100. Example: width 200 fills 50 at 25% and 200 at 150%. A value of 0 or
        // less draws no fill.
        float filled = width * Math.max(0, Math.min(100, percent)) / 100f;
        if (filled > 0) {
            // A short fill is kept at least one bar height wide, so its rounded ends still show.
            canvas.drawRoundRect(new RectF(0, 0, Math.max(filled, height), height), radius, radius, barPaint);
        }
    }
}
