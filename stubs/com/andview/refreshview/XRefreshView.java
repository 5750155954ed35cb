// Stand-in for the XRefreshView library (com.andview.refreshview), which no registry serves: only the members this app calls.
package com.andview.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Pull-to-refresh container. Its content is its child from the layout; the header set with
 * {@link #setCustomHeaderView} sits above the content, out of sight.
 *
 * <p>When the content is scrolled to its top, pulling down moves header and content with the
 * finger, reporting every new offset to {@link XRefreshViewListener#onHeaderMove}. On release the
 * header slides back: to its own height when pulled at least that far, after which a refresh
 * starts ({@link XRefreshViewListener#onRefresh()}); otherwise to 0. While refreshing, the header
 * stays shown at its height until {@link #stopRefresh()} slides it back to 0. The settling offsets
 * are reported exactly (the header's height, then 0).
 */
public class XRefreshView extends ViewGroup {

    private static final long SETTLE_DURATION_MS = 250;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private final int touchSlop;
    private View header;
    private XRefreshViewListener listener;
    private int offset;
    private int headerState = STATE_NORMAL;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float dragStartY;
    private ValueAnimator settleAnimator;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** What the refresh view reports while it is pulled and refreshed. */
    public interface XRefreshViewListener {

        /** A refresh started. */
        void onRefresh();

        /** A refresh started; {@code isPullDown} is always true, this view only refreshes from the top. */
        void onRefresh(boolean isPullDown);

        /** Never called: this view has no load-more footer. */
        void onLoadMore(boolean isSilence);

        /** The finger let go of a pull; {@code direction} is the header offset in pixels at that moment. */
        void onRelease(float direction);

        /**
         * The header moved.
         *
         * @param headerMovePercent offset divided by the header's height
         * @param offsetY           how far, in pixels, the header is pulled down
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** Sets the header shown above the content; it may implement {@link IHeaderCallBack}. */
    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh; the header slides to its full height unless a finger holds it. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderState(STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
        if (!dragging && offset != headerHeight()) {
            settleTo(headerHeight(), false);
        }
    }

    /** Ends a refresh, or a header left shown, and slides the header back to 0. */
    public void stopRefresh() {
        boolean wasRefreshing = refreshing;
        refreshing = false;
        if (wasRefreshing && header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateFinish();
        }
        headerState = STATE_NORMAL;
        if (!dragging && offset != 0) {
            settleTo(0, false);
        }
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = content();
        return header != null && !refreshing && settleAnimator == null
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    beginDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return header != null;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (ev.getY() - downY > touchSlop && canPull()) {
                        beginDrag(ev.getY());
                    }
                    return true;
                }
                moveTo(Math.max(0, Math.round(ev.getY() - dragStartY)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void beginDrag(float y) {
        dragging = true;
        dragStartY = y - offset;
        // A new pull: the header hears its state again from the first move.
        headerState = -1;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (listener != null) {
            listener.onRelease(offset);
        }
        int height = headerHeight();
        if (refreshing) {
            settleTo(height, false);
        } else if (height > 0 && offset >= height) {
            settleTo(height, true);
        } else {
            settleTo(0, false);
        }
    }

    /** Slides the header to {@code target}; with {@code refreshAtEnd} a refresh starts on arrival. */
    private void settleTo(int target, boolean refreshAtEnd) {
        ValueAnimator previous = settleAnimator;
        settleAnimator = null;
        if (previous != null) {
            previous.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(SETTLE_DURATION_MS);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator != animation) {
                    return;
                }
                settleAnimator = null;
                if (refreshAtEnd && !refreshing && offset == target) {
                    startRefresh();
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    /** Moves header and content to {@code newOffset} and reports it if it changed. */
    private void moveTo(int newOffset) {
        if (newOffset == offset) {
            return;
        }
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        int height = headerHeight();
        double percent = height > 0 ? offset / (double) height : 0;
        if (dragging && !refreshing) {
            setHeaderState(height > 0 && offset >= height ? STATE_READY : STATE_NORMAL);
        }
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onHeaderMove(percent, offset);
        }
        if (listener != null) {
            listener.onHeaderMove(percent, offset);
        }
    }

    private void setHeaderState(int state) {
        if (state == headerState) {
            return;
        }
        headerState = state;
        if (header instanceof IHeaderCallBack) {
            IHeaderCallBack callBack = (IHeaderCallBack) header;
            if (state == STATE_NORMAL) {
                callBack.onStateNormal();
            } else if (state == STATE_READY) {
                callBack.onStateReady();
            } else {
                callBack.onStateRefreshing();
            }
        }
    }
}
