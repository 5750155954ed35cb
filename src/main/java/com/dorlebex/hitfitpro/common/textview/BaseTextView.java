/*
 * Skinnable text view base whose subclasses each choose a default font asset; the ThemeManager
 * style can swap that font and shrink the size. The two- and three-argument constructors call
 * initFont, an empty hook that subclasses override to call loadFont with their default asset.
 * loadFont maps the inflated text size to 15, 16 or 17 sp, and applyFont adjusts that size and
 * font for the style. onDraw pushes the stored size back into the view before each draw. The
 * one-argument constructor, used from code, loads no font.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.boston.fit.R;

import app.skin.ThemeManager;

import skin.support.widget.SkinCompatTextView;

public class BaseTextView extends SkinCompatTextView {
    /**
     * Size in sp enforced by onDraw; 0 means the inflated size matched none of the three
     * recognised sizes, so onDraw leaves the size alone.
     */
    public int TextSizeSp = 0;
    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }



    /**
     * Empty here; because the constructors call it, subclass overrides run before the subclass
     * constructor bodies.
     */
    public void initFont(Context context)
    {

    }

    public void applyFont(Context context,int sizeSp,String filename) {
        // Styles 0 to 4 keep the given font and size, and so does any style outside 0 to 8.
        // Example: style 7 with 16 sp stores 12 sp and the style-7 font.
        if (ThemeManager.getInstance().getStyle() == 0 || ThemeManager.getInstance().getStyle() == 1
                || ThemeManager.getInstance().getStyle() == 2 || ThemeManager.getInstance().getStyle() == 3
                || ThemeManager.getInstance().getStyle() == 4) {
        }
        else if (ThemeManager.getInstance().getStyle() == 5) {
             sizeSp -= 2;
             filename="fonts/AQUATICO-REGULAR.OTF";
        }
        else if (ThemeManager.getInstance().getStyle() == 6) {
            filename="fonts/RUBIK-MEDIUM.TTF";
        }
        else if (ThemeManager.getInstance().getStyle() == 7) {
            sizeSp -= 4;
            filename="fonts/TURNPIKE.TTF";
        }
        else if (ThemeManager.getInstance().getStyle() == 8) {
            sizeSp -= 2;
            filename="fonts/OSCAN-EXPANDED.TTF";
        }
        TextSizeSp = sizeSp;
        // createFromAsset throws if the asset file is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), filename);
        this.setTypeface(tf);
    }

    public void loadFont(Context context,String filename) {
        Resources resources = context.getResources();
        float size15Px = resources.getDimension(R.dimen.text_size_15);
        float size16Px = resources.getDimension(R.dimen.text_size_16);
        float size17Px = resources.getDimension(R.dimen.text_size_17);

        // Each check compares pixel values within 1 px, so a dimension must resolve to about the
        // same px as the inflated size. A size matching none leaves TextSizeSp unchanged, which is
        // 0 on first use.
        if (Math.abs(this.getTextSize() - size15Px) < 1.0f)
        {
            TextSizeSp = 15;
        }

        if (Math.abs(this.getTextSize() - size16Px) < 1.0f)
        {
            TextSizeSp = 16;
        }

        if (Math.abs(this.getTextSize() - size17Px) < 1.0f)
        {
            TextSizeSp = 17;
        }

        if (TextSizeSp != 0)
        {
            // Matched sizes go through applyFont for the style's font and size; unmatched sizes
            // get the default asset with no style change.
            applyFont(context,TextSizeSp,filename);
        }
        else
        {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), filename);
            this.setTypeface(tf);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Reapplied on every draw; TextView only relayouts when the size actually changes, so
        // after the first draw this has no effect.
        if (TextSizeSp != 0)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeSp);
        }

        super.onDraw(canvas);
    }

    /**
     * TextView only runs a marquee on a focused or selected view, so reporting true lets marquee
     * text scroll without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
