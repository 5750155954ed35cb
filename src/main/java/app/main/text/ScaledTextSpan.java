/*
 * Draws a text range at a fixed size in dp, converted to pixels through the application instance,
 * instead of the surrounding size. getSize and draw build the same scaled paint, so the width
 * reserved in layout equals the width drawn.
 */
package app.main.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DisplayUtils;

public class ScaledTextSpan extends ReplacementSpan {

    public int textSize;

    public ScaledTextSpan(int textSize) {
        super();
        this.textSize = textSize;
    }

    /**
     * Copies the incoming paint so colour and typeface carry over while the span's own size never
     * leaks into the surrounding text.
     */
    public final TextPaint createScaledPaint(Paint paint) {
        TextPaint scaledPaint = new TextPaint(paint);
        scaledPaint.setTextSize(DisplayUtils.dp2px(textSize, HitFitApplication.getInstance()));
        return scaledPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence subText = text.subSequence(start, end);
        Paint textPaint = createScaledPaint(paint);

        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();

// 当前需要调整的文本块的中心 y 坐标
        int expectY = y - (Math.abs(metricsInt.ascent) / 2);

        canvas.drawText(subText.toString(), x, expectY, textPaint);

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // fm is not filled, so the span leaves the line's font metrics as they are and only
        // reports its width.
        CharSequence subText = text.subSequence(start, end);
        Paint textPaint = createScaledPaint(paint);
        return (int) textPaint.measureText(subText.toString());
    }
}
