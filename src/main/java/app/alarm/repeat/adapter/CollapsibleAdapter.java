/*
 * Shows a list of names in a RecyclerView. While collapsed it displays at most the first five
 * rows, and once expanded it shows all of them, with an arrow on the row that switches between the
 * two states. Row taps and arrow taps are only reported, with their position, to the
 * ItemClickListener. Expansion changes through toggleExpanded and the check mark through
 * setSelected or selectItem, and each of these redraws every row.
 */
package app.alarm.repeat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CollapsibleAdapter extends RecyclerView.Adapter<CollapsibleAdapter.CollapsibleViewHolder> {
    private Context context;
    private List<String> items;
    private boolean expanded = false;
    /**
     * This is an index into items, or -1 when nothing is chosen. setSelected stores any int
     * without a range check, so a value outside the list makes getSelected throw.
     */
    private int selected = -1;
    /**
     * Only onBindViewHolder reads this, to decide whether an arrow is needed; getItemCount uses
     * its own literal 5.
     */
    private int collapsedCount = 5;
    private ItemClickListener listener;

    public CollapsibleAdapter(Context context, List<String> items, ItemClickListener lis) {
        this.items = items;
        this.listener = lis;
        this.context = context;
    }

    /**
     * Returns an empty string rather than null when nothing is selected.
     */
    public String getSelected() {
        if (selected != -1) {
            return items.get(selected);
        } else {
            return "";
        }
    }

    public void onBindViewHolder(CollapsibleViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.itemView.getContext();
        String name = items.get(position);
        holder.name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Type 1 is a row tap and type 2, below, is an arrow tap. Both pass the position
                // the row had when it was bound.
                listener.itemClick(position, 1);
            }
        });
        holder.expend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.itemClick(position, 2);
            }
        });
        // The arrow appears only when there are more than five items. It points down (rotation 0)
        // on row 4, the last collapsed row, or is turned 180 degrees on the final row once
        // expanded. Example: with 8 items collapsed, rows 0 to 4 show and row 4 has the arrow;
        // expanded, row 7 has it and row 4 does not.
        if (items != null && items.size() > collapsedCount) {
            if (position == 4) {
                if (!expanded) {
                    holder.expend.setVisibility(View.VISIBLE);
                    holder.expend.setRotation(0f);
                } else {
                    holder.expend.setVisibility(View.GONE);
                }
            } else if (position == items.size() - 1) {
                if (!expanded) {
                    holder.expend.setVisibility(View.GONE);
                } else {
                    holder.expend.setVisibility(View.VISIBLE);
                    holder.expend.setRotation(180f);
                }
            } else {
                holder.expend.setVisibility(View.GONE);
            }
        }
        holder.pick.setImageResource(R.drawable.device_select);
        if (selected == position) {
            holder.pick.setVisibility(View.VISIBLE);
            holder.pick.setColorFilter(Color.WHITE);
            holder.pick.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, context), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color4)));
        } else {
            holder.pick.setVisibility(View.GONE);
        }
    }

    public CollapsibleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CollapsibleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_diy_schedule_item, viewGroup, false));
    }

    public void toggleExpanded() {
        if(!expanded){
            expanded = true;
        }else {
            expanded = false;
        }
        notifyDataSetChanged();
    }

    public void setSelected(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        if (!expanded) {
            return items.size() < 5 ? items.size() : 5;
        } else {
            return items.size();
        }
    }

    /**
     * Selects the first equal name. If none matches, the previous selection stays, though the rows
     * are still redrawn. name must not be null.
     */
    public void selectItem(String name) {
        if (items != null && items.size() > 0) {
            int i = 0;
            while (i < items.size()) {
                if (name.equals(items.get(i))) {
                    selected = i;
                    break;
                }
                i++;
            }
        }
        notifyDataSetChanged();
    }

    class CollapsibleViewHolder extends RecyclerView.ViewHolder {
        ImageView expend;
        ImageView pick;
        TextView name;

        CollapsibleViewHolder(View view) {
            super(view);
            pick = (ImageView) view.findViewById(R.id.iv_pick);
            name = (TextView) view.findViewById(R.id.tv_scheduleName);
            expend = (ImageView) view.findViewById(R.id.tv_expend);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position,int type);
    }
}
