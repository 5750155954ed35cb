/*
 * Semi-bold text view that follows the same steps as the main text view: loadFont with a semi-bold
 * default, then the style's font when no size matched.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.skin.ThemeManager;

public class TextViewMainSemiblid extends BaseTextView {
    public TextViewMainSemiblid(Context context) {
        super(context);
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initFont runs here and already once from BaseTextView's constructor; both passes yield
        // the same font and size.
        initFont(context);
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }


    @Override
    public void initFont(Context context)
    {
        if (!isInEditMode()) {
            String filename= "fonts/SF-PRO-TEXT-SEMIBOLD.OTF";

            loadFont(context,filename);

            //重新设置字体
            if (TextSizeSp == 0) {
                // Reached only when the size matched none of 15, 16 or 17 sp. The style font
                // replaces the semi-bold default without changing the size, so the applyFont size
                // reductions of 2 or 4 sp do not apply here.
                if (ThemeManager.getInstance().getStyle() == 0 || ThemeManager.getInstance().getStyle() == 1
                        || ThemeManager.getInstance().getStyle() == 2 || ThemeManager.getInstance().getStyle() == 3
                        || ThemeManager.getInstance().getStyle() == 4) {

                }
                else if (ThemeManager.getInstance().getStyle() == 5) {
                    // Style 5 gets a regular-weight asset even though this view's default is
                    // semi-bold.
                    filename="fonts/AQUATICO-REGULAR.OTF";
                }
                else if (ThemeManager.getInstance().getStyle() == 6) {
                    filename="fonts/Rubik-SemiBold.ttf";
                }
                else if (ThemeManager.getInstance().getStyle() == 7) {
                    filename="fonts/TURNPIKE.TTF";
                }
                else if (ThemeManager.getInstance().getStyle() == 8) {
                    filename="fonts/OSCAN-EXPANDED.TTF";
                }

                Typeface tf = Typeface.createFromAsset(context.getAssets(), filename);
                this.setTypeface(tf);
            }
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
