/*
 * Lists ranking categories, given as integer codes, each shown with an icon and a label, and
 * reports clicks to a listener. Code 1 means steps, 2 means distance, and any other value means
 * calories. A click reports the row's position, taken from the itemView tag.
 */
package app.rank.cache;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LeaderSelectAdapter extends RecyclerView.Adapter<LeaderSelectAdapter.SelectHolder> {
    public Context context;
    public List<Integer> items;
    public OnItemClickListener listener;

    public LeaderSelectAdapter(Context context, List<Integer> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {

        // Every icon sits on an oval background in the skin's theme color.
        holder.icon.setBackground(ShapeFactory.createShape(GradientDrawable.RECTANGLE,
                DisplayUtils.dp2px(40f, context), GradientDrawable.OVAL,
                0, SkinCompatResources.getColor(context, R.color.theme_color)));
        int type = items.get(position);
        // Codes other than 1 and 2, for example 0 or 5, all fall through to the calories icon and
        // label.
        if (type == 1) {
            holder.icon.setImageResource(R.drawable.rank_step);
            holder.label.setText(context.getResources().getString(R.string.rank_steps));
            holder.itemView.setTag(type);
        } else if (type == 2) {
            holder.icon.setImageResource(R.drawable.rank_distance);
            holder.label.setText(context.getResources().getString(R.string.rank_distance));
            holder.itemView.setTag(type);
        } else {
            holder.icon.setImageResource(R.drawable.rank_cal);
            holder.label.setText(context.getResources().getString(R.string.rank_calories));
            holder.itemView.setTag(type);
        }
        // tagView carries the category code for this row.
        holder.tagView.setTag(items.get(position));
        // This tag replaces the code tag set in the branches above, so the click handler reads the
        // position rather than the code.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks do nothing.
                if (listener != null) {
                    listener.onItemClick((int) v.getTag());
                }
            }
        });
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_leader_select, parent, false);
        return new SelectHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SelectHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View tagView;

        public SelectHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_icon);
            this.label = itemView.findViewById(R.id.tv_text);
            this.tagView = itemView.findViewById(R.id.tag);
        }
    }

    /**
     * The value passed in is the clicked row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int type);
    }
}
