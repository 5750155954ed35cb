/*
 * Lists sport choices with a remotely loaded icon and a name, highlighting one row. Each bind
 * loads the icon URL with Glide and tags the row with its position. The background is painted gray
 * when that position equals selectedPosition and transparent otherwise. A tap only reports the
 * tagged position to the OnItemClickListener; moving the highlight takes a separate
 * setSelectedPosition call.
 */
package app.sport.tag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;

import app.firmware2.SportUiListResponse;

import java.util.List;

public class SportPickerAdapter extends RecyclerView.Adapter<SportPickerAdapter.SportPickerViewHolder> {

    public Context context;
    public List<SportUiListResponse.SportUiItem> sports;
    public OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    public int selectedPosition;
    public SportPickerAdapter(Context context, List<SportUiListResponse.SportUiItem> list, OnItemClickListener listener) {
        this.context = context;
        this.sports = list;
        this.listener = listener;
    }

    @Override
    public SportPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_push_sport, parent, false);
        return new SportPickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SportPickerViewHolder holder, int position) {
        SportUiListResponse.SportUiItem item = sports.get(position);
        Glide.with(context).load(item.getIconUrl()).into(holder.icon);
        holder.nameText.setText(item.getSportUiName());
        // The position is stored as an Integer tag and unboxed on tap; with a null listener, the
        // tap does nothing.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(view -> onItemClick(view));
        if (selectedPosition == position) {
            holder.background.setBackgroundColor(Color.parseColor("#EDEDED"));
        } else {
            // A color with zero alpha clears any gray left on a recycled row.
            holder.background.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    private void onItemClick(View view) {
        if (listener != null) {
            listener.clickItem((int)view.getTag());
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding every row repaints both the previous and the new selection, since the old
        // position is not kept.
        notifyDataSetChanged();
    }


    public static class SportPickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public View background;

        public SportPickerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sport_icon);
            nameText = itemView.findViewById(R.id.tv_sport_name);
            background = itemView.findViewById(R.id.layout_bg);
        }
    }
}
