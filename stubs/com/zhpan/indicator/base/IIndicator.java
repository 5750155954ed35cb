// Stand-in for the indicator library of BannerViewPager (com.zhpan.indicator), which no registry serves: only the members this app calls.
package com.zhpan.indicator.base;

import com.zhpan.indicator.option.IndicatorOptions;

/** A page indicator that a {@link com.zhpan.bannerview.BannerViewPager} drives. */
public interface IIndicator {

    /** Receives the banner's indicator settings, including the page count and current page. */
    void setIndicatorOptions(IndicatorOptions options);

    /** Called after the options or the page count changed. */
    void notifyDataChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
