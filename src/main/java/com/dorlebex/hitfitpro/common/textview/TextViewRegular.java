/*
 * Text view whose default is a regular font asset, loaded through BaseTextView.loadFont so theme
 * styles and the 15/16/17 sp sizing apply.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRegular extends BaseTextView {
    public TextViewRegular(Context context) {
        super(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Second run of initFont after the one made from BaseTextView's constructor; since the
        // text size is unchanged between them, both pick the same size and font.
        initFont(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }


    @Override
    public void initFont(Context context)
    {
        if (!isInEditMode()) {
            loadFont(context,"fonts/SF-PRO-TEXT-REGULAR.OTF");
        }
    }
    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public float getTextSize() {
        return super.getTextSize();
    }


    @Override
    public boolean isFocused() {
        return true;
    }

}
