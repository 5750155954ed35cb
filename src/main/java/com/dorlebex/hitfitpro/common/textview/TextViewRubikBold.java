/*
 * Text view with one fixed bold font asset. It extends SkinCompatTextView directly, so
 * BaseTextView's theme styles and size adjustment do not apply.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewRubikBold extends SkinCompatTextView {
    public TextViewRubikBold(Context context) {
        // Built from code it keeps the default typeface; only the attribute constructors load the
        // font.
        super(context);
    }

    public TextViewRubikBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewRubikBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }


    public final void applyFont(Context context) {
        // isInEditMode is true in the layout editor preview, where the asset is not loaded.
        if (!isInEditMode()) {
            String filename= "fonts/RUBIK-BOLD.TTF";
            Typeface tf = Typeface.createFromAsset(context.getAssets(), filename);
            this.setTypeface(tf);
        }
    }
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
