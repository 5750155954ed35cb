/*
 * Shows tag names as sort choices in a RecyclerView, coloring and underlining the selected one
 * with skin-aware colors. Tapping a row reports code 3 and its position to
 * ProgressCallback.onCallBacK, then stores that position as selectedPosition. setSelectedPosition
 * also stores a position but rebinds every row as well.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import dial.callback.ProgressCallback;
import app.http.api.model.TagInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SortTypeAdapter extends RecyclerView.Adapter<SortTypeAdapter.SortTypeViewHolder> {


    public List<TagInfo> items;
    /**
     * Starts at 0, so the first tag is highlighted until something else is chosen.
     */
    public int selectedPosition = 0;
    public Context context;
    public ProgressCallback listener;

    /**
     * A null or empty list is ignored and the current tags stay. No notify is sent, so callers
     * must trigger a redraw.
     */
    public void setItems(List<TagInfo> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }

    public SortTypeAdapter(List<TagInfo> items, Context context, ProgressCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public SortTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_sorttype, parent, false);

        return new SortTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortTypeViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (selectedPosition == position) {
            holder.nameText.setTextColor(SkinCompatResources.getColor(context, R.color.home_watch_face_top_click));
            // setFlags replaces every paint flag, so anti-aliasing is turned back on after
            // underlining.
            holder.nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.nameText.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            holder.nameText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // Flags of 0 remove the underline a recycled row may have; invalidate forces the
            // redraw.
            holder.nameText.getPaint().setFlags(0);
            holder.nameText.getPaint().setAntiAlias(true);
            holder.nameText.invalidate();
        }
        holder.nameText.setText(items.get(position).getTagName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check. The position is stored without
                // notifyDataSetChanged, so the highlight moves on the next rebind.
                listener.onCallBacK(3, position);
                selectedPosition = position;
            }
        });
    }

    public void setSelectedPosition(int selected) {
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    public static class SortTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public SortTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_sortName);
        }
    }
}
