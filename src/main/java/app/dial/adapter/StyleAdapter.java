/*
 * Lists dial styles in a RecyclerView, picking a small round, rectangular or square cell layout
 * from the screen shape DialManager reports. Each cell loads its preview from getBaseUrl2() plus
 * the item's getPicUrl, shows the item's count beside a tinted icon, and gets one of two themed
 * backgrounds depending on whether it is selectedPosition. A tap sends code 2 and the position to
 * the ProgressCallback and redraws every cell. The selection itself changes only through
 * setSelectedPosition.
 */
package app.dial.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.dial.manager.DialManager;
import app.http.api.model.DialInfo;
import dial.callback.ProgressCallback;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    public Context context;
    public List<DialInfo> items;
    public ProgressCallback listener;
    public int selectedPosition = 0;

    public StyleAdapter(Context context, List<DialInfo> items, ProgressCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedPosition = 0;
    }

    /**
     * Converts using the system display density rather than a Context's resources, rounding to the
     * nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which casts to
     * 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The 240x280 check comes before the circular check here, while binding checks circular
        // first. On a screen that reports both, the layout and the image styling would come from
        // different branches.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);
            return new StyleViewHolder(view);
        } else if (DialManager.getInstance().isCircularScreen()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);
            return new StyleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);
            return new StyleViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(final StyleViewHolder holder, final int position) {
        // The tag is set, but the click listener below uses the captured position instead.
        holder.itemView.setTag(position);

        // Circular screens get a circle crop. Both other branches apply the same 10 dp rounded
        // corners, converted by DisplayUtils rather than by dpToPx.
        if (DialManager.getInstance().isCircularScreen()) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + items.get(position).getPicUrl()).apply(options).into(holder.iconView);
        } else if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance()))); //圆角尺寸
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + items.get(position).getPicUrl()).apply(rOptions).into(holder.iconView);
        } else {
            RequestOptions rOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10, HitFitApplication.getInstance()))); //圆角尺寸
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + items.get(position).getPicUrl()).apply(rOptions).into(holder.iconView);
        }


        // The listener is called without a null check, so a ProgressCallback must be supplied.
        // notifyDataSetChanged redraws all cells, but the highlight moves only if the callback
        // calls setSelectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCallBacK(2, position);
                notifyDataSetChanged();
            }
        });
        // The count area is shown for every cell. The icon and text are tinted with the current
        // theme color on each bind, so a skin change takes effect on the next redraw.
        holder.downloadLayout.setVisibility(View.VISIBLE);

        holder.updateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.updateCountView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        holder.updateCountView.setText(String.valueOf(items.get(position).getCount()));

        // The selected cell uses theme_text_color4 and all others use theme_text_color5. Circular
        // screens pass different shape arguments from the other two shapes, which share the same
        // dpToPx(10) value.
        if (selectedPosition == position) {
            if (DialManager.getInstance().isCircularScreen()) {
                holder.iconView.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else if (DialManager.getInstance().isSquare240x280Screen()) {
                holder.iconView.setBackground(ShapeFactory.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else {
                holder.iconView.setBackground(ShapeFactory.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            }
        } else {
            if (DialManager.getInstance().isCircularScreen()) {
                holder.iconView.setBackground(ShapeFactory.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            } else if (DialManager.getInstance().isSquare240x280Screen()) {
                holder.iconView.setBackground(ShapeFactory.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            } else {
                holder.iconView.setBackground(ShapeFactory.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            }
        }
    }

    /**
     * Unlike SelectAdapter, this setter redraws the list itself, so the highlight moves
     * immediately.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; size() is called on it directly.
        return items.size();
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public View downloadLayout;
        public ImageView updateIcon;
        public TextView updateCountView;

        public StyleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_device_icon);
            // This lookup's result is not kept, so icon_layout has no field on the holder.
            itemView.findViewById(R.id.icon_layout);
            downloadLayout = itemView.findViewById(R.id.layout_download_count);
            updateIcon = itemView.findViewById(R.id.iv_update);
            updateCountView = itemView.findViewById(R.id.tv_update_num);

        }
    }
}
