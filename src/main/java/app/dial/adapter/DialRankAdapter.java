/*
 * Shows a ranked list of StyleInfo dials, each with a preview image shaped and proportioned for
 * the watch screen, a formatted count, and a rank badge derived from its position. Screen-shape
 * decisions come from DialManager's checks on every bind, and a tap is reported to a
 * ProgressCallback with the tapped row's position.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import app.dial.model.StyleInfo;
import app.dial.manager.DialManager;
import dial.callback.ProgressCallback;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 排行榜表盘列表适配器
 */
public class DialRankAdapter extends RecyclerView.Adapter<DialRankAdapter.RankViewHolder> {

    public Context context;
    /**
     * Used as given and may be null, which getItemCount reports as zero items.
     */
    public List<StyleInfo> items;
    public ProgressCallback listener;

    public DialRankAdapter(Context context, List<StyleInfo> items, ProgressCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        StyleInfo item = items.get(position);
        // Round screens get a background built with a 55dp dimension, matching the 55dp corner
        // rounding applied to the image below; all other screens use 10dp.
        if (DialManager.getInstance().isCircularScreen()) {
            Drawable slHot = ShapeFactory.createShape(0, DisplayUtils.dp2px(55.0F, context), 0, 0
                    , SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.icon.setBackground(slHot);
        } else {
            Drawable slHot = ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(10.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.icon.setBackground(slHot);
        }
        // The cast requires the icon's parent in adapter_dial_rank to be a ConstraintLayout. Width
        // matches the parent, and height 0 lets ConstraintLayout derive height from the ratio:
        // with "h,1:1.2" a 200px-wide preview on a 240x280 screen becomes 240px tall, while the
        // other screens stay square.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        if (DialManager.getInstance().isCircularScreen()) {
            layoutParams.dimensionRatio = "h,1:1";
        } else if (DialManager.getInstance().isSquare240x280Screen()){
            layoutParams.dimensionRatio = "h,1:1.2";
        } else {
            layoutParams.dimensionRatio = "h,1:1";
        }
        holder.icon.setLayoutParams(layoutParams);

        RequestOptions requestOptions;
        if (DialManager.getInstance().isCircularScreen()) {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(55.0F, context)));
        } else {
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(8.0F, context)));
        }
        // Loads item.getUrl() exactly as stored, with the corner rounding chosen above.
        Glide.with(context)
                .load(item.getUrl())
                .apply(requestOptions)
                .into(holder.icon);
        // The tag carries the bind-time position; the click passes it as the second argument to
        // onCallBacK, with 0 as the first.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCallBacK(0, (Integer) v.getTag());
                }
            }
        });
        // The raw count is shown only after passing through StringUtils.formatInteger.
        holder.numText.setText(StringUtils.formatInteger(item.getCount()));
        holder.downloadIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));

        // The rank shown is position plus one. The first three rows get their own badge
        // backgrounds, while every row from the fourth on gets white text over leader_other.
        holder.sortText.setText(String.valueOf(position + 1));
        if (position == 0) {
            holder.sortText.setText("1");
            holder.sortText.setBackgroundResource(R.drawable.leader_one1);
        } else if (position == 1) {
            holder.sortText.setText("2");
            holder.sortText.setBackgroundResource(R.drawable.leader_two2);
        } else if (position == 2) {
            holder.sortText.setText("3");
            holder.sortText.setBackgroundResource(R.drawable.leader_three3);
        } else {
            holder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
            holder.sortText.setBackgroundResource(R.drawable.leader_other);
        }
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_dial_rank, viewGroup, false);
        return new RankViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView numText;
        public TextView sortText;
        public ImageView downloadIcon;

        public RankViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_device_icon);
            numText = (TextView) view.findViewById(R.id.tv_num);
            sortText = (TextView) view.findViewById(R.id.tv_sort);
            downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        }
    }
}
