/*
 * Shows a cake figure built from four image views (background, left, right, bottom) inflated from
 * a layout. It picks one of ten image sets from a fractional percent and tints the pieces from the
 * skin's theme color. Construction inflates the layout, binds the four views and applies images
 * once; setPercent stores a new value and reapplies images at once. Every drawable and color is
 * read through SkinCompatResources, so each reapply reads the current skin's resources.
 * getLightColor and getDeepColor derive the left and right tints by shifting each channel of the
 * theme color by a fixed amount.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class CenterCakeView extends ConstraintLayout {
    /**
     * Filled by bindViews from the inflated layout, so these stay null until the three-argument
     * constructor has inflated it.
     */
    public ImageView cakeBgView;
    public ImageView cakeLeftView;
    public ImageView cakeRightView;
    public ImageView cakeBottomView;

    /**
     * Fraction in steps of 0.1 that chooses the image set; the default 0.4 satisfies the 0.4 lower
     * bound and selects set 5.
     */
    public float percent = 0.4F;

    /**
     * Read by every SkinCompatResources lookup in applyCakeImages and the two color helpers.
     */
    public Context context;

    /**
     * Delegates down to the three-argument constructor, which does the inflating, so every
     * constructor ends with images applied.
     */
    public CenterCakeView(@NotNull Context context) {
        this(context, null);
        this.context = context;
    }

    public CenterCakeView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CenterCakeView(@NotNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must be set before inflating, because bindViews calls applyCakeImages, which reads
        // context; assigning it after bindViews would pass a null context to SkinCompatResources.
        this.context = context;
        // Inflating with this view as root attaches the layout's children to it, so findViewById
        // in bindViews finds them.
        LayoutInflater.from(context).inflate(R.layout.item_main_center_cake, this);

        bindViews();
    }

    /**
     * Needs the layout inflated first; findViewById returns null for an id not in the layout, and
     * applyCakeImages would then fail on that view.
     */
    public final void bindViews() {
        cakeBgView = findViewById(R.id.cake_bg);
        cakeLeftView = findViewById(R.id.cake_left);
        cakeRightView = findViewById(R.id.cake_right);
        cakeBottomView = findViewById(R.id.cake_bottom);
        applyCakeImages();
    }

    public final void applyCakeImages() {
        // The background drawable is the same for every percent; only the three pieces change with
        // the bucket.
        cakeBgView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bg));

        // Each branch covers a half-open range of width 0.1 with the lower bound included, so 0.25
        // falls in [0.2, 0.3) and loads set 3. Values of 0.9 or more, negative values and NaN fail
        // every test and reach the final else, which loads set 10.
        if (percent >= 0f && percent < 0.1f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left1));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right1));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom1));
        } else if (percent >= 0.1f && percent < 0.2f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left2));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right2));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom2));
        } else if (percent >= 0.2f && percent < 0.3f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left3));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right3));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom3));
        } else if (percent >= 0.3f && percent < 0.4f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left4));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right4));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom4));
        } else if (percent >= 0.4f && percent < 0.5f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left5));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right5));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom5));
        } else if (percent >= 0.5f && percent < 0.6f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left6));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right6));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom6));
        } else if (percent >= 0.6f && percent < 0.7f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left7));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right7));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom7));
        } else if (percent >= 0.7f && percent < 0.8f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left8));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right8));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom8));
        } else if (percent >= 0.8f && percent < 0.9f) {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left9));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right9));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom9));
        } else {
            cakeLeftView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_left10));
            cakeRightView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_right10));
            cakeBottomView.setImageDrawable(SkinCompatResources.getDrawable(context,R.drawable.cake_bottom10));
        }

        // Background and bottom are tinted with the theme color unchanged.
        cakeBgView.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
        cakeBottomView.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
        cakeRightView.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
        // Left takes the theme color minus 26 per channel; the right view's final tint is the
        // plus-22 color from getDeepColor, since that call is made last.
        cakeLeftView.setColorFilter(getLightColor());
        cakeRightView.setColorFilter(getDeepColor());
    }


    //各颜色分量减少26
    public int getLightColor() {
        //得到颜色
        int color = SkinCompatResources.getColor(context, R.color.theme_color);
        //设置调整的幅度
        float value = 26;
        //设置红色的浅色值
        float getShallowRed = Color.red(color) - value;
        //设置绿色的浅色值
        float getShallowGreen = Color.green(color) - value;
        //设置蓝色的浅色值
        float getShallowBlue = Color.blue(color) - value;

        //负数为黑色
        if (getShallowRed < 0)
            getShallowRed = 0;

        //负数为黑色
        if (getShallowGreen < 0)
            getShallowGreen = 0;

        //负数为黑色
        if (getShallowBlue < 0)
            getShallowBlue = 0;

        // The channels were clamped at 0 above and start at no more than 255, so each value fits
        // in one or two hex digits.
        String getDeepRedHex = "";
        String getDeepGreenHex = "";
        String getDeepBlueHex = "";

        // The float channels hold whole numbers here, so the casts lose nothing.
        int getShallowRedInt = (int) getShallowRed;
        int getShallowGreenInt = (int) getShallowGreen;
        int getShallowBlueInt = (int) getShallowBlue;

        // A value below 16 gets a leading zero so each channel is exactly two hex digits;
        // otherwise the channels would shift in the joined string. Example: red 30, green 100,
        // blue 10 become 4, 74, 0 and then "04", "4a", "00".
        if (Integer.toHexString(getShallowRedInt).length() == 1) {
            getDeepRedHex = "0" + Integer.toHexString(getShallowRedInt);
        } else {
            getDeepRedHex = Integer.toHexString(getShallowRedInt);
        }

        if (Integer.toHexString(getShallowGreenInt).length() == 1) {
            getDeepGreenHex = "0" + Integer.toHexString(getShallowGreenInt);
        } else {
            getDeepGreenHex = Integer.toHexString(getShallowGreenInt);
        }

        if (Integer.toHexString(getShallowBlueInt).length() == 1) {
            getDeepBlueHex = "0" + Integer.toHexString(getShallowBlueInt);
        } else {
            getDeepBlueHex = Integer.toHexString(getShallowBlueInt);
        }
        // The six-digit form carries no alpha, so the result is fully opaque whatever the theme
        // color's alpha; the example above gives #044a00.
        return Color.parseColor("#"+getDeepRedHex+getDeepGreenHex+getDeepBlueHex);
    }


    //各颜色分量增加22
    public int getDeepColor() {
        //得到颜色
        int color = SkinCompatResources.getColor(context, R.color.theme_color);
        //设置调整的幅度
        float value = 22;
        //设置红色的深色值
        float getDeepRed = Color.red(color) + value;
        //设置绿色的深色值
        float getDeepGreen = Color.green(color) + value;
        //设置蓝色的深色值
        float getDeepBlue = Color.blue(color) + value;

        //超过了255
        if (getDeepRed > 255)
            getDeepRed = 255;

        //超过了255
        if (getDeepGreen > 255)
            getDeepGreen = 255;

        //超过了255
        if (getDeepBlue > 255)
            getDeepBlue = 255;

        // The channels were capped at 255 above, so each value fits in two hex digits.
        String getDeepRedHex = "";
        String getDeepGreenHex = "";
        String getDeepBlueHex = "";

        int getDeepRedInt = (int) getDeepRed;
        int getDeepGreenInt = (int) getDeepGreen;
        int getDeepBlueInt = (int) getDeepBlue;

        // Example: red 240, green 100, blue 10 become 255, 122, 32 and are written "ff", "7a",
        // "20"; padding only applies to values below 16.
        if (Integer.toHexString(getDeepRedInt).length() == 1) {
            getDeepRedHex = "0" + Integer.toHexString(getDeepRedInt);
        } else {
            getDeepRedHex = Integer.toHexString(getDeepRedInt);
        }

        if (Integer.toHexString(getDeepGreenInt).length() == 1) {
            getDeepGreenHex = "0" + Integer.toHexString(getDeepGreenInt);
        } else {
            getDeepGreenHex = Integer.toHexString(getDeepGreenInt);
        }

        if (Integer.toHexString(getDeepBlueInt).length() == 1) {
            getDeepBlueHex = "0" + Integer.toHexString(getDeepBlueInt);
        } else {
            getDeepBlueHex = Integer.toHexString(getDeepBlueInt);
        }
        // Also opaque because no alpha is given; the example gives #ff7a20.
        return Color.parseColor("#"+getDeepRedHex+getDeepGreenHex+getDeepBlueHex);
    }

    /**
     * Reapplies drawables and tints synchronously, so like any view change it must be called on
     * the UI thread.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        applyCakeImages();
    }
}
