/*
 * Binds a row of weekday circles to a parallel list of string states, where position i shows
 * dayNames[i] and is drawn selected when its state equals "1". Each bind tags the row with its
 * position, and a tap forwards that index to ItemClickListener. The adapter never changes the
 * states itself, so the listener side has to update selectedStates and notify the adapter to
 * redraw.
 */
package app.alarm.repeat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WeekRepeatAdapter extends RecyclerView.Adapter<WeekRepeatAdapter.WeekViewHolder> {
    /**
     * Held by reference, not copied; the row count follows its size, which must not exceed the
     * seven entries of dayNames or binding throws ArrayIndexOutOfBoundsException.
     */
    public List<String> selectedStates;
    /**
     * Filled once when the adapter is created, from indices 0 to 6 in that order, so index i
     * labels position i.
     */
    public String[] dayNames = {
            StringUtils.getWeekDayName(0), StringUtils.getWeekDayName(1),  StringUtils.getWeekDayName(2), StringUtils.getWeekDayName(3),
            StringUtils.getWeekDayName(4), StringUtils.getWeekDayName(5),  StringUtils.getWeekDayName(6)};
    public ItemClickListener listener;

    public Context context;
    public WeekRepeatAdapter(Context context, List<String> selectedStates, ItemClickListener listener) {
        this.selectedStates = selectedStates;
        this.listener = listener;
        this.context = context;
    }
    @Override
    public void onBindViewHolder(WeekViewHolder holder,@SuppressLint("RecyclerView") int position) {
        // Set the day name based on position
        holder.dayText.setText(dayNames[position]);

        // Set text and background colors based on state ("1" = selected)
        if (selectedStates.get(position).equals("1")) {
            // Text color and background are set in both branches because a recycled holder keeps
            // whatever the previous bind applied.
            holder.dayText.setTextColor(SkinCompatResources.getColor(context,R.color.btn_text_color));
            holder.dayText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(19.0F, context), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context,R.color.theme_color)));

        } else {
            holder.dayText.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
            holder.dayText.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1.0F, context), DisplayUtils.dp2px(19.0F, context), GradientDrawable.OVAL, SkinCompatResources.getColor(context,R.color.theme_text_color5), SkinCompatResources.getColor(context,R.color.theme_bg_color)));

        }

        // Handle click events
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the tag stored at bind time, so the index stays correct only if the list
                // has been rebound since its last change.
                listener.itemClick((int) view.getTag());
            }
        });
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_week_repeat_item, parent, false);
        return new WeekViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return selectedStates == null ? 0 : selectedStates.size();
    }

    // ViewHolder class to hold the views
    public class WeekViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;

        public WeekViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_week);
        }
    }
    public interface ItemClickListener {
        void itemClick(int position);
    }


}
