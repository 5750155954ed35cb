/*
 * Shows watch-face preview tiles in a BaseAdapter grid; each tile's image is loaded by Glide from
 * the item's image URL with 10 dp rounded corners. Tapping a tile passes its position to
 * IndexCallback.onIndexChanged. The position travels on the tile's tag, so a recycled view reports
 * the row it currently shows.
 */
package app.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import dial.callback.IndexCallback;
import app.util2.DisplayUtils;
import app.watchface.model.DialListResponse;

import java.util.List;

public class DialItemAdapter extends BaseAdapter {

    public List<DialListResponse.WatchfaceInfo> items;

    public Context context;

    public IndexCallback listener;


    public DialItemAdapter(List<DialListResponse.WatchfaceInfo> items, Context context, IndexCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        // The list must be non-null; unlike the other adapters, no null check is made.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_item, parent, false);
            holder = new DialItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DialItemViewHolder) convertView.getTag();
        }


        // The tag is refreshed on every bind because convertView may have shown another position.
        holder.iconLayout.setTag(position);
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor must get a non-null
                // IndexCallback.
                listener.onIndexChanged((Integer) v.getTag());
            }
        });

        // The radius is converted from 10 dp so corners look the same across screen densities.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, context)));
        Glide.with(context)
                .load(items.get(position).getImgUrl())
                .apply(requestOptions)
                .into(holder.icon);

        return convertView;
    }

    /**
     * Used only as the convertView tag; it looks up the image and its clickable container once.
     */
    public static class DialItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View iconLayout;

        public DialItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
        }
    }


}
