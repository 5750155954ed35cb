/*
 * Banner adapter for the welcome screen. Each page inflates item_login_welcome and shows the image
 * whose resource id the page's IntBox holds.
 */
package app.welcome;

import android.widget.ImageView;

import com.boston.fit.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.user.wrapper.IntBox;

public class WelcomeBannerAdapter extends BaseBannerAdapter<IntBox> {

    @Override
    public void bindData(BaseViewHolder<IntBox> holder, IntBox data, int position, int pageSize) {

        ImageView image=holder.itemView.findViewById(R.id.iv_img);
        // The IntBox value is passed straight to setImageResource, so it must be a drawable
        // resource id.
        image.setImageResource(data.getValue());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_login_welcome;
    }

}
