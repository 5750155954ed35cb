/*
 * Binds each watch-face entry into a single three-value banner layout. It fills six text fields,
 * draws a background shape behind the image, and picks an image drawable by sort order.
 * getViewType returns the entry id, but getLayoutId ignores it, so every page uses the same
 * layout.
 */
package app.home.banner;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.geometry.Insets;
import app.health2.WatchFaceInfo;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class ThreeBannerAdapter extends BaseBannerAdapter<WatchFaceInfo> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_center_three_banner;
    }

    @Override
    public void bindData(BaseViewHolder<WatchFaceInfo> holder, WatchFaceInfo data, int position, int pageSize) {
        // The text mapping is name, preview URL, thumb URL, cover URL, package URL and author, the
        // same order CenterBannerAdapter uses.
        TextView tvNormalValue = (TextView) holder.itemView.findViewById(R.id.tv_normalValue);
        tvNormalValue.setText(data.getName());
        TextView tvNormalValueUnit = (TextView) holder.itemView.findViewById(R.id.tv_normalValueUnit);
        tvNormalValueUnit.setText(data.getPreviewUrl());

        TextView tvLeftValue = (TextView) holder.itemView.findViewById(R.id.left_tv_value);
        tvLeftValue.setText(data.getThumbUrl());
        TextView tvLeftUnit = (TextView) holder.itemView.findViewById(R.id.left_tv_unit);
        tvLeftUnit.setText(data.getCoverUrl());

        TextView tvRightValue = (TextView) holder.itemView.findViewById(R.id.right_tv_value);
        tvRightValue.setText(data.getPackageUrl());
        TextView tvRightUnit = (TextView) holder.itemView.findViewById(R.id.right_tv_unit);
        tvRightUnit.setText(data.getAuthor());
        ImageView iv_img = holder.itemView.findViewById(R.id.iv_img);
        View iv_img_bg = holder.itemView.findViewById(R.id.iv_img_bg);
        // The second and fourth inset arguments are 20dp converted to pixels using the application
        // instance, and the other two are zero.
        Insets insets = new Insets(0, DisplayUtils.dp2px(20, HitFitApplication.getInstance()),
                0, DisplayUtils.dp2px(20, HitFitApplication.getInstance()));
        // The background shape is rebuilt on every bind, using a color parsed from a fixed hex
        // string together with the insets above.
        iv_img_bg.setBackground(ShapeFactory.createShapeWithCorners(0, 0, 0, Color.parseColor("#33000000"), insets));
        // Sort order picks the image. A value of 0 gives the banner_step drawable and 1 gives the
        // banner_cal drawable. Any other value, including a negative one, gives the
        // banner_distance drawable.
        if (data.getSortOrder() == 0){
            iv_img.setImageDrawable(SkinCompatResources.getDrawable(HitFitApplication.getInstance(),
                    R.drawable.banner_step_bg_three));
        }else if (data.getSortOrder() == 1){
            iv_img.setImageDrawable(SkinCompatResources.getDrawable(HitFitApplication.getInstance(),
                    R.drawable.banner_cal_bg_three));
        }else {
            iv_img.setImageDrawable(SkinCompatResources.getDrawable(HitFitApplication.getInstance(),
                    R.drawable.banner_distance_bg_three));
        }
    }

    @Override
    public int getViewType(int position) {
        return this.mList.get(position).getId();
    }
}
