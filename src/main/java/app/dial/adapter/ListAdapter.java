/*
 * Backs a list or grid of saved dial entries, inflating a round, square or rectangular row layout
 * depending on the screen shape DialManager reports. Each row's images and badges depend on the
 * item's kind (AI, DIY or other) and on editMode: edit mode shows the delete button and always
 * hides the DIY label. Images load through Glide with a circle crop on circular screens and 11 dp
 * rounded corners otherwise. Tapping a row's icon area reports code 0, the position and the
 * current edit mode to the GridCallback.
 */
package app.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util2.DisplayUtils;
import app.dial.manager.DialManager;
import app.http.api.model.DialInfo;
import dial.callback.GridCallback;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    public List<DialInfo> items;
    /**
     * When true, every row shows its delete button and hides the DIY label. Its value is also
     * passed to the click callback.
     */
    public boolean editMode;
    public Context context;
    public GridCallback listener;

    public ListAdapter(List<DialInfo> items, boolean flag, Context context, GridCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        editMode = flag;
    }

    /**
     * Only stores the flag; rows already on screen keep their old delete and label state until
     * getView runs for them again. A tap, however, already reports the new value, because the
     * listener reads the field when clicked.
     */
    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    /**
     * Replaces the list reference and redraws. The list must not be null, because getCount and
     * getView call it directly.
     */
    public void setItems(List<DialInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;

        // A row is inflated only when no recycled view is passed in. The layout is chosen by
        // shape: round, then the 240x240 square, otherwise rectangle. The holder is stored as the
        // view's tag so later calls can reuse the looked-up children.
        if (convertView == null) {
            if (DialManager.getInstance().isCircularScreen()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_round, null);
                holder = new HistoryViewHolder(convertView);
                convertView.setTag(holder);
            } else if (DialManager.getInstance().isSquare240x240Screen()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_square, null);
                holder = new HistoryViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_rectangle, null);
                holder = new HistoryViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        DialInfo item = items.get(position);
        // The position is stored on iconLayout's tag because the click listener reads it back from
        // the clicked view.
        holder.iconLayout.setTag(position);
        // Recycled rows may have last shown an AI item, so the second icon is hidden first and
        // shown again only for AI items.
        holder.secondaryIconView.setVisibility(View.GONE);

        // AI items load two images with no base URL prefix: getPicUrl into the main view and
        // getRawablePath into the second view. The DIY label stays hidden in both modes.
        if (items.get(position).isAI()) {
            holder.secondaryIconView.setVisibility(View.VISIBLE);
            holder.diyLabel.setVisibility(View.GONE);
            if (editMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.diyLabel.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.diyLabel.setVisibility(View.GONE);
            }
            // The 240x280 branch and the final branch apply the same 11 dp rounded corners, so
            // every non-circular screen renders alike. Only circular screens use a circle crop.
            if (DialManager.getInstance().isCircularScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(item.getPicUrl()).apply(options).into(holder.iconView);
                Glide.with(context).load(item.getRawablePath()).apply(options).into(holder.secondaryIconView);
            } else if (DialManager.getInstance().isSquare240x280Screen()) {
                RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                Glide.with(context).load(item.getPicUrl()).apply(rOptions).into(holder.iconView);
                Glide.with(context).load(item.getRawablePath()).apply(rOptions).into(holder.secondaryIconView);
            } else {
                RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                Glide.with(context).load(item.getPicUrl()).apply(rOptions).into(holder.iconView);
                Glide.with(context).load(item.getRawablePath()).apply(rOptions).into(holder.secondaryIconView);
            }
        } else {
            // DIY items load getPicUrl as given, with no base URL. They show the DIY label only
            // outside edit mode.
            if (items.get(position).isDiy()) {
                if (DialManager.getInstance().isCircularScreen()) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(context).load(item.getPicUrl()).apply(options).into(holder.iconView);
                } else if (DialManager.getInstance().isSquare240x280Screen()) {
                    RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                    Glide.with(context).load(item.getPicUrl()).apply(rOptions).into(holder.iconView);
                } else {
                    RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                    Glide.with(context).load(item.getPicUrl()).apply(rOptions).into(holder.iconView);
                }
                if (editMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.diyLabel.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.diyLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // Other items hide the DIY label in both modes. Their image path is getBaseUrl2()
                // joined to getPicUrl by plain string concatenation, so any separator between them
                // must already be part of one of the two strings.
                if (editMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.diyLabel.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.diyLabel.setVisibility(View.GONE);
                }
                if (DialManager.getInstance().isCircularScreen()) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(options).into(holder.iconView);
                } else if (DialManager.getInstance().isSquare240x280Screen()) {
                    RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                    Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(rOptions).into(holder.iconView);
                } else {
                    RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(11, HitFitApplication.getInstance()))); //圆角尺寸
                    Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + item.getPicUrl()).apply(rOptions).into(holder.iconView);
                }

            }
        }
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set during binding, not from a captured
                // variable. Code 0 and the editMode value at tap time are sent along with it.
                int tag = (int) view.getTag();
                if (listener != null) {
                    listener.onGridCallBack(0, tag, editMode);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the five child views looked up once per inflated row. It is an inner class, so each
     * instance keeps a reference to its adapter.
     */
    public class HistoryViewHolder {
        public ImageView iconView;
        public ImageView secondaryIconView;
        public RelativeLayout iconLayout;
        public TextView diyLabel;
        public ImageView deleteButton;

        public HistoryViewHolder(View itemView) {
            iconView = itemView.findViewById(R.id.iv_device_icon);
            secondaryIconView = itemView.findViewById(R.id.iv_device_icon2);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            diyLabel = itemView.findViewById(R.id.bg_diy);
            deleteButton = itemView.findViewById(R.id.iv_delete);


        }
    }

}
