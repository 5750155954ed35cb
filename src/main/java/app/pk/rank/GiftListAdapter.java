/*
 * Fills a RecyclerView list from PkStatus entries, one inflated adapter_gift_list row per entry.
 * onCreateViewHolder inflates the row and the holder caches its five child views once.
 * onBindViewHolder then paints skin-colored backgrounds and sets the dot, the number and the icon
 * from the entry at that position.
 */
package app.pk.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.pk.data.PkStatus;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

    /**
     * The caller's list object is kept, not a copy, so getItemCount and every bind read whatever
     * it holds at that moment.
     */
    public List<PkStatus> items;
    public Context context;

    public interface GiftCallback {
        void onItemClick(int position);
    }

    public GiftListAdapter(Context context, List<PkStatus> data, GiftCallback callback) {
        this.context = context;
        this.items = data;

    }

    @Override
    public void onBindViewHolder(@NotNull GiftViewHolder holder, int position) {
        // Backgrounds are rebuilt on each bind from the current skin colors through
        // SkinCompatResources, with the dp sizes converted to pixels for this context's display.
        holder.getBgView().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        holder.getKeyView().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(15, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        holder.getRedPoint().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, context), 0, 0, SkinCompatResources.getColor(context, R.color.alert_point)));
        // The dot is set in both branches because holders are reused: an inactive entry bound into
        // a holder that last showed an active one must hide it again. GONE also frees the dot's
        // layout space.
        if (items.get(position).isActive()) {
            holder.getRedPoint().setVisibility(View.VISIBLE);
        } else {
            holder.getRedPoint().setVisibility(View.GONE);
        }
        // The level is turned into text with String.valueOf, so a level of 3 shows as "3".
        holder.getTimeView().setText(String.valueOf(items.get(position).getLevel()));
        // Counts 1 to 4 each select one drawable; for any other count this method sets no image.
        if (items.get(position).getCount() == 1) {
            holder.getIconView().setImageDrawable(context.getResources().getDrawable(R.drawable.rank_dial));

        } else if (items.get(position).getCount() == 2) {
            holder.getIconView().setImageDrawable(context.getResources().getDrawable(R.drawable.rank_game));
        } else if (items.get(position).getCount() == 3) {
            holder.getIconView().setImageDrawable(context.getResources().getDrawable(R.drawable.rank_skin));
        } else if (items.get(position).getCount() == 4) {
            holder.getIconView().setImageDrawable(context.getResources().getDrawable(R.drawable.rank_muisc));
        }


    }

    @Override
    public GiftViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_list, parent, false);
        return new GiftViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class that looks up the row's child views once at creation, so binds do not repeat
     * findViewById.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView timeView;
        public final View redPoint;
        public final View bgView;
        public final ImageView keyView;

        public GiftViewHolder(@NotNull View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.view_bg);
            iconView = itemView.findViewById(R.id.iv_icon);
            timeView = itemView.findViewById(R.id.tv_time);
            redPoint = itemView.findViewById(R.id.red_point);
            keyView = itemView.findViewById(R.id.iv_key);


        }

        public View getBgView() {
            return bgView;
        }

        public ImageView getKeyView() {
            return keyView;
        }


        public View getRedPoint() {
            return redPoint;
        }


        public TextView getTimeView() {
            return timeView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
