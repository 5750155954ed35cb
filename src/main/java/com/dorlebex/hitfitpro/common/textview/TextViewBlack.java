/*
 * Text view whose default is a black-weight font asset, loaded through BaseTextView.loadFont so
 * theme styles and the 15/16/17 sp sizing apply.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewBlack extends BaseTextView {
    public TextViewBlack(Context context) {
        super(context);
    }

    public TextViewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For XML inflation initFont runs twice, once from BaseTextView's constructor and once
        // here; the second pass gives the same result because the text size has not changed yet.
        initFont(context);
    }

    public TextViewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }


    @Override
    public void initFont(Context context)
    {
        if (!isInEditMode()) {
            loadFont(context,"fonts/ALIBABASANS-BLACK.OTF");
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
