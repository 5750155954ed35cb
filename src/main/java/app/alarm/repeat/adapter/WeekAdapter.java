/*
 * Shows week-day rows, each with its name and a check mark that is visible exactly when the item's
 * flag is set. Taps only report the row index to the listener. The adapter never changes a flag,
 * so a mark changes only after the item's flag is changed elsewhere and the adapter is notified.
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

import app.alarm.model.WeekDayItem;

import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {
    private List<WeekDayItem> weeks;
    private ItemClickListener listener;

    public WeekAdapter(Context context, List<WeekDayItem> items, ItemClickListener listener) {
        this.weeks = items;
        this.listener = listener;
    }

    public void onBindViewHolder(WeekViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        viewHolder.itemView.getContext();
        String name = weeks.get(i).getWeekName();
        viewHolder.name.setText(name);

        // GONE removes the mark's space, unlike the INVISIBLE selection mark in IconPickAdapter.
        if(weeks.get(i).isFlag()){
            viewHolder.pick.setVisibility(View.VISIBLE);
        }else {
            viewHolder.pick.setVisibility(View.GONE);
        }
        viewHolder.pick.setImageResource(R.drawable.device_select);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Index i is captured at bind time and stays as bound until the row is rebound.
                listener.itemClick(i);
            }
        });
    }

    public WeekViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new WeekViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_schedule_item, viewGroup, false));
    }

    public int getItemCount() {
        // A null list counts as empty.
        return weeks == null ? 0 : weeks.size();
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        ImageView pick;
        TextView name;

        WeekViewHolder (View view) {
            super(view);
            pick = (ImageView) view.findViewById(R.id.iv_pick);
            name = (TextView) view.findViewById(R.id.tv_scheduleName);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
