/*
 * Binds a list of TrainingItem entries into RecyclerView rows. Each row's layout, image crop and
 * background shape follow the screen kind that DialManager reports. Each row loads its picture
 * with Glide and shows the item's count. It frames itself when the item is checked and tints the
 * icon background differently for the row at selectedPosition. A tap passes code 2 and the row's
 * position to the ProgressCallback and then rebinds every row. selectedPosition itself moves only
 * through setSelected.
 */
package app.dial;

import android.content.Context;
import android.content.res.Resources;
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
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import dial.callback.ProgressCallback;
import app.dial.manager.DialManager;
import app.gametype.bean.TrainingItem;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DialAdapter extends RecyclerView.Adapter<DialAdapter.DialViewHolder> {

    /**
     * Read on every bind and by getItemCount, which calls size() on it directly, so it must not be
     * null.
     */
    public List<TrainingItem> items;
    public Context context;
    /**
     * The row at this index gets the theme_text_color4 icon background and every other row gets
     * theme_text_color6; it starts at the first row.
     */
    public int selectedPosition = 0;
    /**
     * Called on every row tap without a null check, so a null listener makes any tap throw.
     */
    public ProgressCallback listener;

    public DialAdapter(Context context, List<TrainingItem> items, ProgressCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedPosition = 0;
    }

    /**
     * Converts dp to whole pixels using the system display density, not the adapter's context.
     * Adding 0.5 before the int cast rounds to nearest for positive input: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);  // 四舍五入
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Circular screens get a circle-cropped picture; the square 240x280 branch and the
        // fallback apply the same 10 dp rounded-corner transform.
        if (DialManager.getInstance().isCircularScreen()) {
            RequestOptions requestOptions1 = RequestOptions.circleCropTransform();
            Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .apply(requestOptions1)
                    .into(holder.icon);
        } else if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .apply(requestOptions)
                    .into(holder.icon);
        } else {
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(10f, HitFitApplication.getInstance())));
            Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .apply(requestOptions)
                    .into(holder.icon);
        }
        // Set visible on every bind, so a recycled row never keeps a hidden count area.
        holder.downloadCountView.setVisibility(View.VISIBLE);
        holder.updateCount.setText(String.valueOf(items.get(position).getCount()));

        // notifyDataSetChanged after the callback rebinds all rows, so any change to items or to
        // selectedPosition made during the callback gets drawn.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallBacK(2, position);
                notifyDataSetChanged();
            }
        });

        // Both branches set visibility explicitly because a recycled holder may still show the
        // frame of a checked item it bound before.
        if (items.get(position).isChecked()) {
            holder.layoutSelect.setVisibility(View.VISIBLE);
            holder.layoutSelect.setBackground(ShapeFactory.createShape(0, 0,
                    1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(),
                            R.color.theme_color)));
        } else {
            holder.layoutSelect.setVisibility(View.GONE);
        }

        // Only the colour depends on selection. The shape arguments depend on screen kind:
        // circular screens use one shape, and the other two kinds both pass a 10 dp value from
        // dpToPx.
        if (selectedPosition == position) {
            if (DialManager.getInstance().isCircularScreen()) {

                holder.icon.setBackground(ShapeFactory.createShape(0, 0,
                        1, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else if (DialManager.getInstance().isSquare240x280Screen()) {

                holder.icon.setBackground(ShapeFactory.createShape(0, dpToPx(10f),
                        0, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else {
                holder.icon.setBackground(ShapeFactory.createShape(0, dpToPx(10f),
                        0, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            }


        } else {
            if (DialManager.getInstance().isCircularScreen()) {

                holder.icon.setBackground(ShapeFactory.createShape(0, 0,
                        1, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
            } else if (DialManager.getInstance().isSquare240x280Screen()) {

                holder.icon.setBackground(ShapeFactory.createShape(0, dpToPx(10f),
                        0, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
            } else {
                holder.icon.setBackground(ShapeFactory.createShape(0, dpToPx(10f),
                        0, 0,
                        SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color6)));
            }
        }
    }

    /**
     * Picks one of three row layouts from DialManager, testing the square 240x280 kind before the
     * circular one; viewType is ignored, so all rows share one layout.
     */
    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (DialManager.getInstance().isSquare240x280Screen()) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_rectangle_small, parent, false);
            return new DialViewHolder(layoutView);
        } else if (DialManager.getInstance().isCircularScreen()) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_round_small, parent, false);
            return new DialViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_dial_square_small, parent, false);
            return new DialViewHolder(layoutView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Moves the highlighted row and redraws the whole list, so both the old and the new selected
     * rows are repainted.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout layoutSelect;
        public View downloadCountView;
        public TextView updateCount;

        /**
         * Looks up the four child views once per holder, so binding does not search the view tree
         * again.
         */
        public DialViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            layoutSelect = itemView.findViewById(R.id.layout_select);
            downloadCountView = itemView.findViewById(R.id.layout_download_count);
            updateCount = itemView.findViewById(R.id.tv_update_num);
        }
    }

}
