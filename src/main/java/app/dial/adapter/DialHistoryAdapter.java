/*
 * Lists dial history in a RecyclerView with one extra leading slot. Position 0 draws a bordered
 * shape with no image, and each later position n shows the picture URL of styles[n-1], loaded
 * through Glide with a corner treatment matched to the screen shape. Item layouts come from
 * DialManager's screen checks, with a full-size or small variant picked by viewType. Taps on any
 * item go to the ProgressCallback with code 3, and setStyles swaps the list and redraws
 * everything.
 */
package app.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.dial.manager.DialManager;
import app.http.api.model.DialInfo;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import dial.callback.ProgressCallback;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘历史列表的适配器
 */
public class DialHistoryAdapter extends RecyclerView.Adapter<DialHistoryAdapter.HistoryViewHolder>
        implements View.OnClickListener {


    /**
     * Read only by this adapter's own onClick, which forwards a view's tag as the position.
     */
    public HistoryClickListener listener = null;

    public ProgressCallback callback;
    /**
     * Replaced through setStyles; the item count is its size plus one, so it must be non-null
     * whenever the list is measured.
     */
    public List<DialInfo>styles;
    public Context context;

    public DialHistoryAdapter(List<DialInfo> styles, Context context,ProgressCallback callback) {
        this.styles = styles;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 picks the full-size history layouts and any other value the small dial
        // layouts; in both groups the 240x280 check wins over the circular one.
        if (viewType == 0){
            if (DialManager.getInstance().isSquare240x280Screen()){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_history_dial_rectangle, parent, false);
                return new HistoryViewHolder(view);
            }else {
                if (DialManager.getInstance().isCircularScreen()){
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_history_dial_round, parent, false);
                    return new HistoryViewHolder(view);
                }else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_history_dial_square, parent, false);
                    return new HistoryViewHolder(view);
                }
            }
        }else {
            if (DialManager.getInstance().isSquare240x280Screen()){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_dial_rectangle_small, parent, false);
                return new HistoryViewHolder(view);
            }else {
                if (DialManager.getInstance().isCircularScreen()){
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_dial_round_small, parent, false);
                    return new HistoryViewHolder(view);
                }else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_dial_square_small, parent, false);
                    return new HistoryViewHolder(view);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The listener is set again on every bind with this bind's position; the callback decides
        // what the tap means, and all items are redrawn afterwards.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(3,position);
                notifyDataSetChanged();
            }
        });

        // Position 0 is the leading slot and data rows are offset by one, so position 3 loads
        // styles.get(2).
        if (position !=0){
            // With an empty list the count is 1, so only the leading slot is bound.
            if (styles!=null&&styles.size()>0){
                // 240x280 screens use a 15dp corner radius.
                if (DialManager.getInstance().isSquare240x280Screen()){
                    RequestOptions options =
                            RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(15, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(styles.get(position - 1).getPicUrl())
                            .apply(options)
                            .into(holder.iconView);
                }else {
                    if (DialManager.getInstance().isCircularScreen()){
                        // Round screens crop the picture to a circle instead of using a radius.
                        RequestOptions options = RequestOptions.circleCropTransform();
                        Glide.with(context)
                                .load(styles.get(position - 1).getPicUrl())
                                .apply(options)
                                .into(holder.iconView);
                    }else {
                        // Other screens use an 11dp radius.
                        RequestOptions options =
                                RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance())));
                        Glide.with(context)
                                .load(styles.get(position - 1).getPicUrl())
                                .apply(options)
                                .into(holder.iconView);
                    }
                }
            }
        }else {
            // The leading slot first clears any pending Glide load and the image, because a
            // recycled view may still hold a data row's picture.
            Glide.with(context).clear(holder.iconView);
            holder.iconView.setImageDrawable(null);
            // The bordered shape uses theme_text_color5 and btn_color_bg with 2dp and 10dp sizes;
            // the third argument is 1 on round screens and 0 elsewhere.
            if (DialManager.getInstance().isCircularScreen()){
                holder.iconView.setBackground(ShapeFactory.createShape(
                        DisplayUtils.dp2px(2, context),
                        DisplayUtils.dp2px(10, context),
                        1,
                        SkinCompatResources.getColor(context, R.color.theme_text_color5),
                        SkinCompatResources.getColor(context, R.color.btn_color_bg)));
            }else {
                holder.iconView.setBackground(ShapeFactory.createShape(
                        DisplayUtils.dp2px(2, context),
                        DisplayUtils.dp2px(10, context),
                        0,
                        SkinCompatResources.getColor(context, R.color.theme_text_color5),
                        SkinCompatResources.getColor(context, R.color.btn_color_bg)));
            }
        }
    }


    public void setStyles(List<DialInfo>styles){
        // Only the reference is replaced; every item, the leading slot included, is then rebound.
        this.styles = styles;
        notifyDataSetChanged();
    }
    public int getItemCount() {
        return styles.size()+1;
    }

    // 使用 Holder 类绑定组件
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public HistoryViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
            View iconLayout = view.findViewById(R.id.icon_layout);
        }
    }

    // 定义点击接口
    public interface HistoryClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Reads the position from the tag set in onBindViewHolder; the cast needs that tag to be an
     * Integer.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }
}
