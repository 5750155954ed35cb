/*
 * Shows dial history entries in a BaseAdapter grid: getView inflates or reuses a row, and bindItem
 * fills it. bindItem sizes and rounds the preview image to match the screen shape that DialManager
 * reports. It picks the image URL by whether the entry is DIY or AI, then sets the type tag, the
 * Hot/New label and the date. A tap reports the entry to the GridActionListener. A long press
 * stores that position in selectedPosition and redraws every row, so only that row shows the
 * delete icon and its background. Tapping the icon reports a delete, and tapping the background
 * resets the selection to -1.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import dial.callback.GridActionListener;
import app.dial.manager.DialManager;
import app.http.api.model.DialInfo;
import app.util.DateUtils;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DialHistoryAdapter2 extends BaseAdapter {

    /**
     * The list reference is taken from the caller as is. getCount treats null as empty, but
     * getItem, bindItem and the click handlers index it directly.
     */
    public List<DialInfo> items;

    public Context context;

    /**
     * May be null; both the tap and the delete paths check it before calling.
     */
    public GridActionListener listener;

    public DialHistoryAdapter2(List<DialInfo> items, Context context, GridActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * -1 means no row is in delete mode. The delete controls show only on the row whose position
     * equals this value.
     */
    public int selectedPosition = -1;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow list order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialHistoryViewHolder holder;
        // A new row is inflated only when there is no view to reuse; its holder rides on the
        // view's tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_new_history, parent, false);
            holder = new DialHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DialHistoryViewHolder) convertView.getTag();
        }

        bindItem(holder, position);

        return convertView;
    }

    /**
     * Every visual property is reassigned on each call because the holder may come from a recycled
     * row that showed another entry.
     */
    public final void bindItem(DialHistoryViewHolder holder, int position) {
        DialInfo styleBrief = items.get(position);
        String normalUrl = "";

        // The row's current position is kept in the tag so the click listeners read it at click
        // time. For example, a recycled view now showing position 5 reports 5, not its earlier
        // index.
        holder.iconLayout.setTag(position);

        ViewGroup.LayoutParams layoutParams = holder.dialIcon.getLayoutParams();
        // Width is always 108 dp. Height is 108 dp, except on the 240x280 square screen, where 126
        // dp keeps that screen's ratio (108 × 280 / 240 = 126).
        layoutParams.width = DisplayUtils.dp2px(108, context);

        if (!DialManager.getInstance().isSquare240x280Screen()) {
            layoutParams.height = DisplayUtils.dp2px(108, context);
        } else {
            layoutParams.height = DisplayUtils.dp2px(126, context);
        }

        holder.dialIcon.setLayoutParams(layoutParams);

        // Non-DIY entries hold a path that is appended to the base URL. DIY entries already hold a
        // usable address: getPicUrl2 for AI entries and getPicUrl for the rest.
        if (!styleBrief.isDiy()) {
            normalUrl = DialManager.getInstance().getBaseUrl2() + items.get(position).getPicUrl();
        } else {
            if (styleBrief.isAI()) {
                normalUrl = items.get(position).getPicUrl2();
            } else {
                normalUrl = items.get(position).getPicUrl();
            }
        }


        // Rounded 10 dp rectangle in the themed color, shown behind the image. The circular branch
        // below replaces it.
        holder.dialIcon.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE,
                DisplayUtils.dp2px(10, context), 0, 0,
                SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        // Rounding follows the screen: 7 dp corners on 240x280, a circle crop on circular screens,
        // and 8 dp corners otherwise.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(7, context)));
            Glide.with(context)
                    .load(normalUrl)
                    .apply(requestOptions)
                    .into(holder.dialIcon);
        } else if (DialManager.getInstance().isCircularScreen()) {
            holder.iconLayout.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE,
                    DisplayUtils.dp2px(10, context), 0, 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5)));
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            Glide.with(context)
                    .load(normalUrl)
                    .apply(requestOptions)
                    .into(holder.dialIcon);
            // A 54 dp radius is half of the 108 dp width, so this rectangle draws as a circle
            // behind the circle-cropped image.
            holder.dialIcon.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE,
                    DisplayUtils.dp2px(54, context), 0, 0,
                    SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        } else {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(8, context)));
            Glide.with(context)
                    .load(normalUrl)
                    .apply(requestOptions)
                    .into(holder.dialIcon);
        }

        // Zero or negative hides the tag. Type 1 shows the redeem image and type 2 the VIP image.
        // For higher values the tag is made visible, but its image is not set in this method.
        if (styleBrief.getDialType() <= 0) {
            holder.dailyTag.setVisibility(View.GONE);
        } else {
            holder.dailyTag.setVisibility(View.VISIBLE);
            if (styleBrief.getDialType()==1) {
                holder.dailyTag.setImageResource(R.drawable.dial_tag_redeem);
            }else if (styleBrief.getDialType()==2){
                holder.dailyTag.setImageResource(R.drawable.dial_tag_vip);
            }
        }

        // Types 1 and 4 hide the sale layout, so a recycled view does not keep an earlier
        // Hot/New label.
        switch (styleBrief.getTagType()) {
            case 1:
                // tag type 1 hides the sale layout
                holder.saleLayout.setVisibility(View.GONE);
                break;
            case 2:
                holder.saleLayout.setVisibility(View.VISIBLE);
                holder.saleBigText.setText("Hot");
                holder.saleSmallText.setText("");
                break;
            case 3:
                holder.saleLayout.setVisibility(View.VISIBLE);
                holder.saleBigText.setText("New");
                holder.saleSmallText.setText("");
                break;
            case 4:
                holder.saleLayout.setVisibility(View.GONE);
                break;
            default:
                holder.saleLayout.setVisibility(View.GONE);
                break;
        }

        // A time of 0 means no date, so the text is blanked instead of formatting the epoch.
        if (styleBrief.getTime() == 0) {
            holder.timeText.setText("");
        } else {
            holder.timeText.setText(DateUtils.formatDate(styleBrief.getTime(), " dd / MM / yyyy"));
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.onGridCallBack(items.get(position), position);

                }
            }

        });

        holder.iconLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = (int) v.getTag();
                // Marks this row for deletion; setSelectedPosition then rebinds all rows.
                setSelectedPosition(position);
                Log.d("dial_dev", "onLongClick: ");
                // Returning true consumes the long press so the normal click handling does not run.
                return true;
            }
        });

        if (selectedPosition == position) {//选择图标
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteBackground.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteBackground.setVisibility(View.GONE);
        }
        // The delete icon carries the position too, so onDeleteClick can look the entry up.
        holder.deleteIcon.setTag(position);

        holder.deleteIcon.setOnClickListener(view -> onDeleteClick(view));

        holder.deleteBackground.setOnClickListener(view -> onClearClick(view));


    }

    /**
     * Clears the selection whichever row's background was tapped.
     */
    private void onClearClick(View view) {
        setSelectedPosition(-1);
    }

    /**
     * Only reports the entry and its position. The adapter does not remove anything from items
     * itself.
     */
    private void onDeleteClick(View view) {
        int position = (int) view.getTag();
        if (listener != null) {
            listener.deleteCallBack(items.get(position), position);

        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the row selected before hides its delete
     * controls.
     */
    public void setSelectedPosition(int selected) {
        selectedPosition = selected;
        notifyDataSetChanged();
    }


    /**
     * Extends RecyclerView.ViewHolder but is only kept as a view tag here; it looks up each child
     * view once per inflated row.
     */
    public static class DialHistoryViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout iconLayout;
        public ImageView dailyTag;
        public ConstraintLayout saleLayout;
        public TextView saleBigText;
        public TextView saleSmallText;
        public TextView timeText;
        public ImageView dialIcon;
        public ImageView deleteIcon;
        public View deleteBackground;

        public DialHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dialIcon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            dailyTag = itemView.findViewById(R.id.iv_daily);
            saleLayout = itemView.findViewById(R.id.layout_sale);
            saleBigText = itemView.findViewById(R.id.sale_big_text);
            saleSmallText = itemView.findViewById(R.id.sale_small_text);
            timeText = itemView.findViewById(R.id.tv_time);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            deleteBackground = itemView.findViewById(R.id.view_bg_delete);
        }
    }


}
