package shared.fit.app.start;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * Pages of the start-up ad. Each page shows its media, opens its link when tapped and has a skip
 * button that counts down the page's seconds while the page is on screen. A tap on the button
 * skips the ad; when the last page's count reaches 0 the ad is finished.
 */
public class AdPageAdapter extends BaseBannerAdapter<AdPageItem> {

    /** What the ad pages report. */
    public interface AdListener {

        /** The page was tapped; {@code link} is its URL. */
        void onLinkClick(String link);

        /** The skip button was tapped. */
        void onSkip();

        /** The last page counted down to 0. */
        void onFinish();
    }

    /**
     * One countdown step per second.
     */
    private static final long TICK_MS = 1000;

    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void bindData(BaseViewHolder<AdPageItem> holder, AdPageItem data, int position, int pageSize) {
        View page = holder.itemView;
        ImageView image = page.findViewById(R.id.iv_ad_media);
        TextView skipText = page.findViewById(R.id.tv_ad_skip);
        TextView indexText = page.findViewById(R.id.tv_ad_index);

        Glide.with(image).load(data.getMedia()).into(image);
        image.setOnClickListener(v -> {
            // Pages without a link ignore taps.
            if (adListener != null && !TextUtils.isEmpty(data.getUrl())) {
                adListener.onLinkClick(data.getUrl());
            }
        });
        skipText.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onSkip();
            }
        });
        // Shown only when there is more than one page. Page 2 of 3 reads "2/3".
        indexText.setVisibility(data.getCount() > 1 ? View.VISIBLE : View.GONE);
        indexText.setText(data.getIndex() + "/" + data.getCount());

        // Page views are recycled. The countdown of the item this view showed before is stopped
        // and unhooked, or two would tick on one button.
        Countdown previous = (Countdown) skipText.getTag();
        if (previous != null) {
            skipText.removeCallbacks(previous);
            skipText.removeOnAttachStateChangeListener(previous);
        }
        Countdown countdown = new Countdown(skipText, data);
        skipText.setTag(countdown);
        skipText.addOnAttachStateChangeListener(countdown);
        // Shows the starting count at once. Ticking starts only while attached.
        countdown.show();
        // Adding the listener does not fire it for a view that is already attached, so it is
        // started by hand.
        if (skipText.isAttachedToWindow()) {
            countdown.onViewAttachedToWindow(skipText);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_ad_page;
    }

    /** Counts a page's seconds down on its skip button while the page is attached. */
    private class Countdown implements Runnable, View.OnAttachStateChangeListener {

        private final TextView skipText;
        private final AdPageItem item;
        private int left;

        Countdown(TextView skipText, AdPageItem item) {
            this.skipText = skipText;
            this.item = item;
            this.left = item.getSkip();
        }

        void show() {
            String skip = skipText.getContext().getString(R.string.scan_skip);
            // With 0 left only the label shows: the label plus 3, and finally the label alone.
            skipText.setText(left > 0 ? skip + " " + left : skip);
        }

        @Override
        public void run() {
            left--;
            show();
            // At 0 only the last page (index == count) finishes the ad. Other pages just stop
            // counting.
            if (left > 0) {
                skipText.postDelayed(this, TICK_MS);
            } else if (item.getIndex() == item.getCount() && adListener != null) {
                adListener.onFinish();
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Removed first, so a repeated attach never queues two ticks.
            skipText.removeCallbacks(this);
            if (left > 0) {
                skipText.postDelayed(this, TICK_MS);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Paused off screen. left keeps its value, so the count resumes when the page returns.
            skipText.removeCallbacks(this);
        }
    }
}
