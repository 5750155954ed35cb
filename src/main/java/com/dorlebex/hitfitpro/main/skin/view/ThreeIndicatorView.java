/*
 * An indicator view for the zhpan indicator library that draws nothing. Of its callbacks, only
 * page selection does anything: it forwards the new page index to OnIndexSelectListener. The
 * listener is given only through the first constructor. Views built from XML keep it null until
 * the public field is set.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhpan.indicator.option.IndicatorOptions;
import com.zhpan.indicator.base.IIndicator;

import org.jetbrains.annotations.NotNull;

/**
 * 三个indicator指示效果
 */
public class ThreeIndicatorView extends View implements IIndicator {

    /**
     * The listener is stored after init, so it is in place before any page callback can arrive.
     */
    public ThreeIndicatorView(Context context, OnIndexSelectListener listener) {
        super(context);
        init(context);
        this.listener = listener;
    }

    public ThreeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreeIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setIndicatorOptions(@NotNull IndicatorOptions options) {

    }

    @Override
    public void notifyDataChanged() {

    }

    /**
     * The only callback that does anything; without a listener the page index is dropped.
     */
    @Override
    public void onPageSelected(int i) {
        if (listener!=null) {
            listener.onIndexSelected(i);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    public final void init(Context context) {}

    public interface OnIndexSelectListener{
        void onIndexSelected(int page);
    }

    /**
     * Public, so callers can attach or replace the listener after construction, including on views
     * built from XML.
     */
    public OnIndexSelectListener listener;
}
