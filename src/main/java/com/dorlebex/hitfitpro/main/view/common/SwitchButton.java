package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.boston.fit.R;

import app.util2.DisplayUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * An on/off toggle drawn as a rounded track with a round thumb. A tap toggles it; the listener
 * hears every change of state, whether from a tap or from {@link #setChecked(boolean)}. A disabled
 * switch is drawn faded and ignores taps.
 */
public class SwitchButton extends View {

    /** Told when the switch changes state. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable, so a tap reaches performClick() and toggles the switch.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state; a change is redrawn and reported to the listener. */
    public void setChecked(boolean checked) {
        // Setting the same state returns early, with no redraw and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggled before super, so a click listener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redrawn so the faded look follows the enabled state at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48x28dp is the size asked for. resolveSize keeps an exact size from the parent or caps
        // it at an at-most limit.
        int width = resolveSize(DisplayUtils.dp2px(48, getContext()), widthMeasureSpec);
        int height = resolveSize(DisplayUtils.dp2px(28, getContext()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track keeps a 2:1 shape inside the view and is centred in it.
        float trackHeight = Math.min(height, width / 2f);
        // Example: a 48x28dp view without padding gets a 24dp high, 48dp wide track, 2dp from the
        // top.
        float trackWidth = trackHeight * 2f;
        float left = getPaddingLeft() + (width - trackWidth) / 2f;
        float top = getPaddingTop() + (height - trackHeight) / 2f;
        track.set(left, top, left + trackWidth, top + trackHeight);
        float radius = trackHeight / 2f;
        int alpha = isEnabled() ? 255 : 128;

        paint.setColor(checked ? SkinCompatResources.getColor(getContext(), R.color.theme_color) : Color.parseColor("#FFD6D6D6"));
        // setColor also sets the alpha from the colour, so the fade is applied after it.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb keeps a margin of at least 2px: a 56px track gives 56/14 = 4 and a thumb
        // radius of 24.
        float inset = Math.max(2f, trackHeight / 14f);
        float thumbX = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(thumbX, track.centerY(), radius - inset, paint);
    }
}
