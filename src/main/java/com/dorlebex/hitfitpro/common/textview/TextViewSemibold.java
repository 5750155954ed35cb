/*
 * Text view whose default is a semi-bold font asset, loaded through BaseTextView.loadFont with its
 * theme and size handling.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewSemibold extends BaseTextView {
    public TextViewSemibold(Context context) {
        super(context);
    }

    public TextViewSemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs initFont again after BaseTextView's constructor has already run it; both passes
        // yield the same result.
        initFont(context);
    }

    public TextViewSemibold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }


    @Override
    public void initFont(Context context)
    {
        if (!isInEditMode()) {
            loadFont(context,"fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
