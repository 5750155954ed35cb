package shared.fit.app.start;

import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * Pages of the first-start guide: a picture with a title and a text under it.
 */
public class GuidePageAdapter extends BaseBannerAdapter<GuidePageItem> {

    /** Listener of the guide pages; the pages report nothing to it yet. */
    public interface GuideListener {
    }

    private GuideListener guideListener;

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public void bindData(BaseViewHolder<GuidePageItem> holder, GuidePageItem data, int position, int pageSize) {
        // Views are looked up on every bind, so a recycled page is fully rebound.
        ImageView image = holder.itemView.findViewById(R.id.iv_guide_image);
        TextView title = holder.itemView.findViewById(R.id.tv_guide_title);
        TextView content = holder.itemView.findViewById(R.id.tv_guide_content);
        // imageRes is a drawable resource id, set directly rather than loaded from a URL as the ad
        // pages are.
        image.setImageResource(data.getImageRes());
        title.setText(data.getTitle());
        content.setText(data.getContent());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_guide_page;
    }
}
