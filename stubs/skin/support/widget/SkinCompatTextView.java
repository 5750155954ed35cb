// Stand-in for the skin-support library (skin.support.*), which no registry serves: only the
// members this app calls.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

/**
 * A text view whose text colour, hint colour and background, when given as resources in the
 * layout or its style, are read through SkinCompatResources, at creation and again on each
 * applySkin.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {

    /** Sorted by attribute id, as obtainStyledAttributes requires. */
    private static final int[] SKIN_ATTRS = {
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background};

    private int textColorResId;
    private int textColorHintResId;
    private int backgroundResId;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub reads only these three attributes; the library also re-skins compound
        // drawables and text colours given through textAppearance.
        TypedArray a = context.obtainStyledAttributes(attrs, SKIN_ATTRS, defStyleAttr, 0);
        try {
            textColorResId = a.getResourceId(0, 0);
            textColorHintResId = a.getResourceId(1, 0);
            backgroundResId = a.getResourceId(2, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        Context context = getContext();
        if (textColorResId != 0) {
            setTextColor(SkinCompatResources.getColorStateList(context, textColorResId));
        }
        if (textColorHintResId != 0) {
            setHintTextColor(SkinCompatResources.getColorStateList(context, textColorHintResId));
        }
        if (backgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(context, backgroundResId));
        }
    }
}
