/*
 * Shows a list of icon choices from ScheduleState items. Each item's getPosition supplies the
 * drawable resource id and isSelected shows or hides a mark over it. A tap only reports the row
 * index to the listener; the adapter changes no selection itself.
 */
package app.alarm.repeat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.alarm.model.ScheduleState;

import java.util.List;

public class IconPickAdapter extends RecyclerView.Adapter<IconPickAdapter.IconViewHolder> {
    private List<ScheduleState> icons;
    private ItemClickListener listener;

    public IconPickAdapter(Context context, List<ScheduleState> items, ItemClickListener lis) {
        this.icons = items;
        this.listener = lis;
    }

    public void onBindViewHolder(IconViewHolder viewHolder, int i) {
        // getPosition is used as a drawable resource id, not as an index.
        viewHolder.icon.setImageResource(icons.get(i).getPosition());
        // INVISIBLE rather than GONE keeps the mark's space in the layout whether or not it shows.
        viewHolder.selectMark.setVisibility((icons.get(i).isSelected()) ? View.VISIBLE : View.INVISIBLE);
        // The row index travels as the view tag and is read back as an Integer on click.
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.itemClick((Integer) view.getTag());
            }
        });
    }

    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new IconViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_icon_item, viewGroup, false));
    }

    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView selectMark;

        IconViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            selectMark = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
