/*
 * Draws a scrollable column of values and turns touch gestures into a picked value. The range, the
 * optional labels and the current value are plain fields, and every setter that changes the range
 * re-clamps the value through setValue. onDraw reads these fields together with offset to place up
 * to seven rows around the middle. onTouchEvent records the value at ACTION_DOWN, then either
 * moves value and offset while dragging or jumps by whole rows on a tap. settle then clears offset
 * and compares against the recorded value to decide whether the listener hears about the pick.
 */
package com.dorlebex.hitfitpro.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * A vertical wheel of values from {@link #setMinValue} to {@link #setMaxValue}. Value {@code v}
 * shows {@code displayedValues[v - min]} when displayed values are set, else the number itself.
 * The picked value sits in the middle row, two neighbours show above and below.
 *
 * <p>Dragging moves the wheel; on release it settles on the nearest row. A tap on a row above
 * or below the middle picks that row. Only such user picks are reported to the listener;
 * {@link #setValue} is not.
 */
public class NumberPickerView extends View {

    /** Told when the user has picked another value. */
    public interface OnValueChangedListener {
        /**
         * oldVal is the value held when the gesture began and newVal the value it ended on; settle
         * calls this only when the two differ.
         */
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Rows drawn on each side of the middle row; onMeasure sizes the view to 2 * 2 + 1 = 5 rows,
     * and onDraw draws one more row per side for rows that are partly scrolled in.
     */
    private static final int ROWS_EACH_SIDE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Vertical finger travel in pixels below which a gesture still counts as a tap rather than a
     * drag.
     */
    private final int touchSlop;
    private final int rowHeight;
    private final float textSize;
    private final float selectedTextSize;
    /**
     * When null, each row shows its own number; when set, index 0 belongs to minValue.
     */
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private int selectedTextColor;
    private int normalTextColor;
    private OnValueChangedListener listener;

    /**
     * Finger position, picked value and drag state captured at ACTION_DOWN; drag steps are counted
     * from downY, and settle compares the result against downValue.
     */
    private float downY;
    private int downValue;
    private boolean dragging;
    /** Pixels the wheel is moved down from the picked row while dragging. */
    private float offset;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed row pitch shared by measuring, drawing and converting finger travel into row
        // steps.
        rowHeight = DisplayUtils.dp2px(40, context);
        textSize = DisplayUtils.sp2px(15, context);
        selectedTextSize = DisplayUtils.sp2px(19, context);
        selectedTextColor = SkinCompatResources.getColor(context, R.color.theme_text_color);
        normalTextColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /** Sets the displayed values together with the range they cover. */
    public void setValues(String[] displayedValues, int maxValue, int minValue) {
        this.displayedValues = displayedValues;
        // minValue is stored without its own clamp so that setMaxValue clamps the current value
        // once against both new bounds.
        this.minValue = minValue;
        setMaxValue(maxValue);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Picks {@code value}, kept within the range; the listener is not told. */
    public void setValue(int value) {
        // When maxValue is below minValue the outer max wins and value becomes minValue, e.g. min
        // 5, max 3 and value 9 give 5.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    /**
     * A value outside the labels array, such as one left over from a larger range, draws as an
     * empty string instead of throwing.
     */
    private String textOf(int v) {
        if (displayedValues == null) {
            return String.valueOf(v);
        }
        int index = v - minValue;
        return index >= 0 && index < displayedValues.length ? displayedValues[index] : "";
    }

    /**
     * Asks for 80 dp of width and five rows plus vertical padding; resolveSize lets a parent's
     * exact or at-most spec override either.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DisplayUtils.dp2px(80, getContext()), widthMeasureSpec);
        int height = resolveSize(rowHeight * (ROWS_EACH_SIDE * 2 + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Loops one row past ROWS_EACH_SIDE each way because offset can shift rows by up to half a
        // row; with offset at +rowHeight/2, the row at i = -3 has its centre on the top edge of
        // the five-row area.
        for (int i = -ROWS_EACH_SIDE - 1; i <= ROWS_EACH_SIDE + 1; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            float rowCenter = centerY + i * rowHeight + offset;
            // Only a row whose centre is less than half a row from the middle gets the picked
            // colour and size; with offset at exactly ±rowHeight/2, as at a range end, no row is
            // highlighted.
            boolean picked = Math.abs(rowCenter - centerY) < rowHeight / 2f;
            paint.setColor(picked ? selectedTextColor : normalTextColor);
            paint.setTextSize(picked ? selectedTextSize : textSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on rowCenter
            // instead of on the baseline.
            canvas.drawText(textOf(v), centerX, rowCenter - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty range, with maxValue below minValue, leaves touches to the parent.
        if (!isEnabled() || maxValue < minValue) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                dragging = false;
                offset = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once it starts moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Dragging down brings the smaller values into the middle row.
                    int steps = Math.round(dy / rowHeight);
                    // With rowHeight 100 and dy 130, steps is round(1.3) = 1, target is downValue
                    // - 1 and offset is 130 - 100 = 30. At minValue, target stays put and an
                    // offset of 130 is clamped to 50, so the wheel stretches at most half a row
                    // past an end.
                    int target = Math.max(minValue, Math.min(maxValue, downValue - steps));
                    value = target;
                    offset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, dy - (downValue - target) * rowHeight));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap picks the row under the finger: with rowHeight 40, a tap 90 px below
                    // the middle gives round(2.25) = 2, so value + 2, clamped to the range; a tap
                    // on the middle row gives 0 and changes nothing.
                    int rows = Math.round((event.getY() - centerY) / rowHeight);
                    value = Math.max(minValue, Math.min(maxValue, value + rows));
                    performClick();
                }
                // Both taps and drags end here, so the listener is told at most once per gesture.
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps the value it had reached and still reports it.
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Drops the partial offset so the picked row is drawn exactly in the middle, then reports only
     * if the gesture ended on a different value than the one recorded at ACTION_DOWN.
     */
    private void settle() {
        dragging = false;
        offset = 0;
        invalidate();
        if (value != downValue && listener != null) {
            listener.onValueChanged(this, downValue, value);
        }
    }
}
