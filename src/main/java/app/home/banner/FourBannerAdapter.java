/*
 * Binds each watch-face entry into one fixed banner layout. The layout shows the upper-cased
 * preview URL and name in two text views, a fixed image, and a rounded background drawn in a skin
 * color.
 */
package app.home.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.health2.WatchFaceInfo;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class FourBannerAdapter extends BaseBannerAdapter<WatchFaceInfo> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_four_banner;
    }

    @Override
    public void bindData(BaseViewHolder<WatchFaceInfo> holder, WatchFaceInfo data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.img_view);
        TextView tvValueView = holder.itemView.findViewById(R.id.tv_value);
        TextView tvNameView = holder.itemView.findViewById(R.id.tv_name);
        View layoutView = holder.itemView.findViewById(R.id.layout);
        // Both strings are upper-cased, so getPreviewUrl and getName must return non-null values
        // here.
        tvNameView.setText(data.getPreviewUrl().toUpperCase());
        tvValueView.setText(data.getName().toUpperCase());
        // The background shape is rebuilt on every bind, with a 20dp value converted to pixels
        // using the application instance.
        layoutView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, HitFitApplication.getInstance()),
                0, 0,
                SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.component_bg_color1_four)));
        imageView.setImageResource(R.drawable.home_component1_four);
    }

    /**
     * Returns the entry id as the view type. getLayoutId ignores that value and returns the same
     * layout for every type.
     */
    @Override
    public int getViewType(int position) {
        return this.mList.get(position).getId();
    }
}
