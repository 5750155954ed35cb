package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import skin.support.content.res.SkinCompatResources;

/**
 * One row of the pace list: the row number on the left, then a rounded bar whose length is the
 * row's share of the slowest pace, with the pace text ("mm'ss''") at its end.
 */
public class SportBaseBarView extends View {

    public Paint barPaint;
    public Paint textPaint;
    public int barColor;
    public String rowText = "";
    public String valueText = "";
    /**
     * Bar length in percent of the room left after the row number, 0 to 100.
     */
    public int percent;
    public Context context;

    public SportBaseBarView(Context context) {
        super(context);
        init(context);
    }

    public SportBaseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportBaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void init(Context context) {
        this.context = context;
        barColor = SkinCompatResources.getColor(context, R.color.sport_pace_color);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dpToPx(12));
    }

    public void setPaintBarColor(int color) {
        this.barColor = color;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped, so the bar never leaves the view.
     */
    public void setBarData(String rowText, String valueText, int percent) {
        this.rowText = rowText;
        this.valueText = valueText;
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        Rect bounds = new Rect();

        textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        // "00" gives a fixed text height, so the baseline does not shift with the row text and the
        // text sits centred on the row.
        textPaint.getTextBounds("00", 0, 2, bounds);
        float baseline = height / 2 + bounds.height() / 2f;
        canvas.drawText(rowText, 0, baseline, textPaint);

        // The left 28 dp hold the row number.
        float barLeft = dpToPx(28);
        float barRoom = width - barLeft;
        // E.g. 300 px width with a barLeft of 84 px leaves 216 px; at 50% the bar ends at 84 + 108
        // = 192. At 0% it has no width.
        float barRight = barLeft + barRoom * percent / 100f;
        // At most 16 dp high, less on a shorter row. A radius of half the height rounds the ends
        // fully.
        float barHeight = Math.min(height, dpToPx(16));
        float top = (height - barHeight) / 2;
        barPaint.setColor(barColor);
        canvas.drawRoundRect(new RectF(barLeft, top, barRight, top + barHeight), barHeight / 2, barHeight / 2, barPaint);

        // Colours are read on each draw, so a skin change shows at the next redraw.
        textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        float textWidth = textPaint.measureText(valueText);
        // The text sits inside the bar's end when it fits there, otherwise just after the bar.
        float textX = barRight - textWidth - dpToPx(6) >= barLeft ? barRight - textWidth - dpToPx(6) : barRight + dpToPx(6);
        canvas.drawText(valueText, textX, baseline, textPaint);
    }
}
