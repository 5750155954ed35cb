/*
 * Binds each watch-face entry in a banner to one of four center-gauge layouts, chosen by the
 * entry's id. getViewType returns the entry id, getLayoutId turns that id into a layout, and
 * bindData repeats the same id test so that each branch looks up the gauge view that layout holds.
 * Every branch writes the same six WatchFaceInfo strings into the same six text views. Only the
 * gauge class, its zero handling and its colors differ between branches. Colors are read through
 * the skin resource lookup each time a page is bound.
 */
package app.home.banner;

import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCakeView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCycleView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterHexagonView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterSquareView;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.health2.UserType;
import app.health2.WatchFaceInfo;

import skin.support.content.res.SkinCompatResources;

public class CenterBannerAdapter extends BaseBannerAdapter<WatchFaceInfo>{

    /**
     * Called once per page with the entry at position. The branch tests must stay in step with
     * getLayoutId, because each branch casts a view id that only the layout inflated for that type
     * is expected to provide. The final else catches every id not listed, which matches
     * getLayoutId's default cycle layout.
     */
    @Override
    public void bindData(BaseViewHolder<WatchFaceInfo> holder, WatchFaceInfo data, int position, int pageSize) {
        if (getViewType(position) == UserType.MAN.value()){
            CenterHexagonView centerHexagonView = (CenterHexagonView)holder.itemView.findViewById(R.id.view_center_hexagon);
            // A price of exactly 0f is replaced by 0.001f, so the hexagon never receives zero. For
            // example, 0f becomes 0.001f, while 0.5f passes through unchanged.
            centerHexagonView.setPercent(data.getPrice() != 0f ?data.getPrice() : 0.001f);
            int backColor = SkinCompatResources.getColor(holder.itemView.getContext(),R.color.theme_color);
            // The first argument is the theme text color and the second is the theme color, which
            // was read into backColor above.
            centerHexagonView.setColors(SkinCompatResources.getColor(holder.itemView.getContext(),R.color.theme_text_color),
                    backColor
            );
            // The text mapping is the same in all four branches: name, preview URL, thumb URL,
            // cover URL, package URL and author, written into the normal value, normal unit, left
            // value, left unit, right value and right unit views.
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
        }else if (getViewType(position) == UserType.FEMALE.value()){
            CenterSquareView centerSquareView = (CenterSquareView) holder.itemView.findViewById(R.id.view_centerSquareView);
            // Unlike the hexagon and cycle branches, this branch passes the price as it is, so 0f
            // reaches the square view unchanged.
            centerSquareView.setPercent(data.getPrice());
            // Both color arguments are the same theme color.
            centerSquareView.setColors(SkinCompatResources.getColor(holder.itemView.getContext(),R.color.theme_color),
                    SkinCompatResources.getColor(holder.itemView.getContext(),R.color.theme_color)
            );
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
        }else if (getViewType(position) == UserType.LITE.value() || getViewType(position) == UserType.TEEN.value()){
            CenterCakeView centerCakeView = (CenterCakeView) holder.itemView.findViewById(R.id.view_center_cycle);
            // The cake view gets no colors in this branch, and it receives the raw price,
            // including 0f.
            centerCakeView.setPercent(data.getPrice());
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
        }else {
            CenterCycleView centerCycleView = (CenterCycleView) holder.itemView.findViewById(R.id.view_center_cycle);
            // The progress color is taken from the skin theme color on every bind.
            centerCycleView.setProgressColor(SkinCompatResources.getColor(holder.itemView.getContext(),R.color.theme_color));
            // This uses the same zero guard as the hexagon branch: 0f becomes 0.001f, and any
            // other value is passed on unchanged.
            centerCycleView.setPercent(data.getPrice() != 0f ?data.getPrice() : 0.001f);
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
        }
    }

    /**
     * The view type is the id of the entry at position in the adapter's list, so position must be
     * within that list.
     */
    @Override
    public int getViewType(int position) {
        return this.mList.get(position).getId();
    }

    /**
     * Maps a view type to a layout. MAN maps to the hexagon layout, FEMALE to the square layout,
     * and LITE or TEEN to the pentagon layout. Any other id falls through to the cycle layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == UserType.MAN.value()){
            return R.layout.item_center_hexagan;
        }
        if (viewType == UserType.FEMALE.value()){
            return R.layout.item_center_square;
        }
        if (viewType == UserType.LITE.value() || viewType == UserType.TEEN.value()){
            return R.layout.item_center_pentagon;
        }
        return R.layout.item_center_cycle;
    }
}
