// Stand-in for the BannerViewPager library (com.zhpan.bannerview), which no registry serves: only the members this app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.base.IIndicator;
import com.zhpan.indicator.option.IndicatorOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a {@link ViewPager2} that pages through the items of a {@link BaseBannerAdapter},
 * with a page indicator at the bottom. The setters return the banner so they chain; they take
 * effect in {@link #create(List)}.
 *
 * <p>With an interval set, the banner moves to the next page every interval while it is attached,
 * its lifecycle (if one is set) is resumed and the user is not dragging. After the last page it
 * goes back to the first when looping is on (the default); with looping off it stops there.
 */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 viewPager;
    private final IndicatorOptions indicatorOptions = new IndicatorOptions();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = this::showNextPage;
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
        }
    };

    private BaseBannerAdapter<T> adapter;
    private IIndicator indicator;
    private int indicatorVisibility = View.VISIBLE;
    private int indicatorGravity;
    private int pageMargin;
    private int revealLeft;
    private int revealRight;
    private boolean canLoop = true;
    private int interval;
    private OnPageClickListener pageClickListener;
    private Lifecycle lifecycle;
    private boolean dragging;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                indicatorOptions.setCurrentPosition(position);
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    stopLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && dragging) {
                    dragging = false;
                    startLoop();
                }
            }
        });
    }

    /** Called with the page view and its position when a page is tapped. */
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /** Kept in the indicator options; the built-in indicator draws every mode as dots. */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        indicatorOptions.setSlideMode(slideMode);
        return this;
    }

    /** Ties auto-paging to {@code lifecycle}: it pauses on ON_PAUSE and resumes on ON_RESUME. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != lifecycle) {
            if (this.lifecycle != null) {
                this.lifecycle.removeObserver(lifecycleObserver);
            }
            this.lifecycle = lifecycle;
            if (lifecycle != null) {
                lifecycle.addObserver(lifecycleObserver);
            }
        }
        return this;
    }

    /** Space in pixels between neighbouring pages. */
    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /** Radius in pixels of the built-in indicator's dots. */
    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        indicatorOptions.setSliderRadius(radius);
        return this;
    }

    /** Dot colours of the other pages and of the current page. */
    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorOptions.setSliderColor(normalColor, checkedColor);
        return this;
    }

    /** How much, in pixels, of the neighbouring pages shows on each side of the current one. */
    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        return setRevealWidth(revealWidth, revealWidth);
    }

    /** How much, in pixels, of the previous and the next page shows beside the current one. */
    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        this.revealLeft = leftRevealWidth;
        this.revealRight = rightRevealWidth;
        return this;
    }

    /** Where the indicator sits along the bottom edge: 0 centred, 1 at the start, 2 at the end. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    /** Visibility of the indicator when the banner places it itself (built-in or parentless view). */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    /**
     * Uses {@code indicator} instead of the built-in dots. A view that has no parent yet is placed
     * along the banner's bottom edge; one already in a layout stays where it is.
     */
    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        if (this.indicator instanceof View && ((View) this.indicator).getParent() == this) {
            removeView((View) this.indicator);
        }
        this.indicator = indicator;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    /** Adds a listener for the pager's page changes. */
    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    /** Whether auto-paging goes back to the first page after the last one. */
    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setPageClickListener(pageClickListener);
        return this;
    }

    /** Auto-paging interval in milliseconds; 0 (the default) turns auto-paging off. */
    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        startLoop();
        return this;
    }

    /** Builds the banner with no pages; {@link #refreshData(List)} fills it later. */
    public void create() {
        create(new ArrayList<>());
    }

    /** Builds the banner with the settings given so far and one page per item of {@code data}. */
    public void create(List<? extends T> data) {
        adapter.setPageClickListener(pageClickListener);
        adapter.setData(data);
        applyPageLayout();
        placeIndicator();
        viewPager.setAdapter(adapter);
        indicatorOptions.setCurrentPosition(viewPager.getCurrentItem());
        notifyIndicator();
        startLoop();
    }

    /** Replaces the pages with one per item of {@code data}. */
    public void refreshData(List<? extends T> data) {
        adapter.setData(data);
        if (viewPager.getCurrentItem() >= adapter.getItemCount()) {
            viewPager.setCurrentItem(0, false);
        }
        indicatorOptions.setCurrentPosition(viewPager.getCurrentItem());
        notifyIndicator();
        startLoop();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    private void applyPageLayout() {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        pages.setPadding(revealLeft, 0, revealRight, 0);
        pages.setClipToPadding(revealLeft == 0 && revealRight == 0);
        viewPager.setPageTransformer(pageMargin > 0 ? new MarginPageTransformer(pageMargin) : null);
    }

    private void placeIndicator() {
        if (indicator == null) {
            indicator = new DotIndicatorView(getContext());
        }
        if (!(indicator instanceof View)) {
            return;
        }
        View view = (View) indicator;
        if (view.getParent() == null) {
            int horizontal = indicatorGravity == 1 ? Gravity.START
                    : indicatorGravity == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | horizontal);
            int margin = BannerUtils.dp2px(10);
            params.setMargins(margin, margin, margin, margin);
            addView(view, params);
        }
        if (view.getParent() == this) {
            view.setVisibility(indicatorVisibility);
        }
    }

    private void notifyIndicator() {
        indicatorOptions.setPageSize(adapter.getItemCount());
        if (indicator != null) {
            indicator.setIndicatorOptions(indicatorOptions);
            indicator.notifyDataChanged();
        }
    }

    private boolean mayLoop() {
        return interval > 0 && adapter != null && adapter.getItemCount() > 1 && !dragging
                && isAttachedToWindow()
                && (lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    private void startLoop() {
        handler.removeCallbacks(nextPage);
        if (mayLoop()) {
            handler.postDelayed(nextPage, interval);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(nextPage);
    }

    private void showNextPage() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getItemCount()) {
            viewPager.setCurrentItem(next, true);
        } else if (canLoop) {
            // Jumps back to the first page without animation, unlike the library, which keeps
            // paging forward smoothly across a large virtual page count.
            viewPager.setCurrentItem(0, false);
        } else {
            return;
        }
        startLoop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
