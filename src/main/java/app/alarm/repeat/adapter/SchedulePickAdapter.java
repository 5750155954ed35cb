/*
 * Lists label items and shows a check mark on the one whose type equals the selected value. Taps
 * are reported to the listener by row index. The selection is held in the public selected field
 * and changed through setSelected, which redraws every row.
 */
package app.alarm.repeat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.alarm.model.LabelItem;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SchedulePickAdapter extends RecyclerView.Adapter<SchedulePickAdapter.PickViewHolder> {
    private Context context;
    private List<LabelItem> items;
    private ItemClickListener listener;
    /**
     * Holds a LabelItem type, not a row index; the constructor's pos and setSelected's pos are
     * compared with getType in the same way. Example: with selected 3, the row whose item type is
     * 3 shows the mark wherever it sits in the list.
     */
    public int selected;

    public interface ItemClickListener {
        void itemClick(int position);
    }

    public SchedulePickAdapter(Context context, List<LabelItem> items, ItemClickListener listener, int pos) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.selected = pos;
    }

    public int getSelected(){
        return selected;
    }

    public class PickViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView pick;

        public PickViewHolder(View view) {
            super(view);
            this.pick = (ImageView) view.findViewById(R.id.iv_pick);
            this.name = (TextView) view.findViewById(R.id.tv_scheduleName);
        }
    }

    public void onBindViewHolder(PickViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        viewHolder.itemView.getContext();
        String name = items.get(i).getName();
        viewHolder.name.setText(name);
        int type = items.get(i).getType();
        viewHolder.pick.setImageResource(R.drawable.device_select);
        if (type == selected) {
            viewHolder.pick.setVisibility(View.VISIBLE);
            // -1 is 0xFFFFFFFF, opaque white, which tints the check mark.
            viewHolder.pick.setColorFilter(-1);
            viewHolder.pick.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, context), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color4)));
        } else {
            viewHolder.pick.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reports the row index i. For the mark to land on this row, setSelected needs
                // items.get(i).getType(), not i.
                listener.itemClick(i);
            }
        });
    }

    public PickViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PickViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_schedule_item, viewGroup, false));
    }

    public void setSelected(int pos){
        this.selected = pos;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Counts all items, with no collapsed cap; a null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
