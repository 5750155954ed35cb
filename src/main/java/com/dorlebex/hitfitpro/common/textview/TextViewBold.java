/*
 * Text view whose default is a bold font asset, loaded through BaseTextView.loadFont with its
 * theme and size handling.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewBold extends BaseTextView {
    public TextViewBold(Context context) {
        super(context);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        // Does not call initFont itself; BaseTextView's constructor already invokes this class's
        // override, so the font is loaded once.
        super(context, attrs);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initFont(Context context)
    {
        if (!isInEditMode()) {
            loadFont(context,"fonts/SF-PRO-TEXT-BOLD.OTF");
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
