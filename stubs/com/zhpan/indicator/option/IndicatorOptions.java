// Stand-in for the indicator library of BannerViewPager (com.zhpan.indicator), which no registry serves: only the members this app calls.
package com.zhpan.indicator.option;

/** Settings a banner hands to its indicator. Colours are ARGB ints, the radius is in pixels. */
public class IndicatorOptions {

    private int slideMode;
    private int normalSliderColor = 0x80FFFFFF;
    private int checkedSliderColor = 0xFFFFFFFF;
    private int sliderRadius;
    private int pageSize;
    private int currentPosition;

    public int getSlideMode() {
        return slideMode;
    }

    public void setSlideMode(int slideMode) {
        this.slideMode = slideMode;
    }

    public int getNormalSliderColor() {
        return normalSliderColor;
    }

    public int getCheckedSliderColor() {
        return checkedSliderColor;
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalSliderColor = normalColor;
        this.checkedSliderColor = checkedColor;
    }

    public int getSliderRadius() {
        return sliderRadius;
    }

    public void setSliderRadius(int sliderRadius) {
        this.sliderRadius = sliderRadius;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
