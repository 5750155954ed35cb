/*
 * Shows one classification's dial pictures in a linear RecyclerView. The constructor copies the
 * picture path of each non-null style brief into pictures. Each bind puts DialManager's second
 * base URL in front of the path and loads the result through Glide, clipped with a corner radius
 * chosen by screen shape. Taps go to the ProgressCallback with code 2 and redraw all items; the
 * adapter keeps no selection of its own.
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
import app.http.api.model.Classify;
import app.util2.DisplayUtils;
import dial.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 线性排列的表盘展示列表
 */
public class LinearDialAdapter extends RecyclerView.Adapter<LinearDialAdapter.LinearDialViewHolder> {

    /**
     * Picture paths relative to getBaseUrl2(), in the order of the classification's style briefs,
     * with null briefs skipped.
     */
    public List<String> pictures;
    public Context context;

    public ProgressCallback callback;

    /**
     * A null classify leaves pictures empty, so the list shows nothing. Entries after a skipped
     * null brief shift down, so position n need not match brief n.
     */
    public LinearDialAdapter(Context context, Classify classify,ProgressCallback callback) {
        this.context = context;
        this.callback = callback;
        pictures = new ArrayList<String>();
        pictures.clear();
        if (classify !=null){
            for (int i=0;i<classify.getStyleBriefs().size();i++){
                if (classify.getStyleBriefs().get(i) != null)
                    pictures.add(classify.getStyleBriefs().get(i).getPic());
            }
        }

    }

    @Override
    public LinearDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on the screen shape; viewType is not used.
        if (DialManager.getInstance().isSquare240x280Screen()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_rectangle_linear, parent, false);
            return new LinearDialViewHolder(view);
        }else {
            if (DialManager.getInstance().isCircularScreen()){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_dial_round_linear, parent, false);
                return new LinearDialViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_dial_square_linear, parent, false);
                return new LinearDialViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(LinearDialViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Round screens use a 75dp radius, and both other shapes use 10dp.
        if (DialManager.getInstance().isCircularScreen()){
            RequestOptions options =
                    RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(75, HitFitApplication.getInstance())));
            // Base URL and path are joined with no separator, so one of them must supply the
            // slash.
            Glide.with(context)
                    .load(DialManager.getInstance().getBaseUrl2() + pictures.get(position))
                    .apply(options)
                    .into(holder.iconView);
        }else {
            if (DialManager.getInstance().isSquare240x280Screen()){
                RequestOptions options =
                        RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
                Glide.with(context)
                        .load(DialManager.getInstance().getBaseUrl2() + pictures.get(position))
                        .apply(options)
                        .into(holder.iconView);
            }else {
                RequestOptions options =
                        RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance())));
                Glide.with(context)
                        .load(DialManager.getInstance().getBaseUrl2() + pictures.get(position))
                        .apply(options)
                        .into(holder.iconView);
            }
        }

        // The position captured at bind time is reported with code 2.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(2,position);
                notifyDataSetChanged();
            }
        });
    }

    public int getItemCount() {
        return pictures.size();
    }

    // 使用 Holder 类绑定组件
    public static class LinearDialViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public LinearDialViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
            View iconLayout = view.findViewById(R.id.icon_layout);

        }
    }
}
