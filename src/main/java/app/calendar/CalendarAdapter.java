/*
 * Shows a scrolling list of months, one CalendarView per CalendarItem, and keeps a single picked
 * day shared by all of them. Each bind copies the item's dates, month label, position and week
 * index with day count into the view, hands it the shared selectedDate, and installs a callback.
 * When a day is picked, the callback records it, forwards year, month and day to the
 * DateSelectListener, then asks RecyclerView to rebind the picked month and the month picked
 * before, so both redraw against the new selectedDate.
 */
package app.calendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.calendar.CalendarView;

import app.util.DateUtils;
import app.calendar.model.CalendarItem;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {
    public Context context;
    /**
     * Read directly by the binds and getItemCount, so changing or replacing the list needs a
     * matching notify call before RecyclerView shows it.
     */
    public List<CalendarItem> items;
    public DateSelectListener listener;
    /**
     * Selected date as year-month-day with zero-padded parts from DateUtils.formatTwoDigits, passed
     * to every bound month so only the matching cell shows selected.
     */
    public String selectedDate;
    /**
     * Index of the month last picked, -1 before any pick; the callbacks read it to rebind the old
     * month and then overwrite it.
     */
    public int selectedPosition = -1;
    
    public CalendarAdapter(Context context, List<CalendarItem> items, DateSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedDate = DateUtils.getTodayDate();
    }

    @Override
    public CalendarAdapter.CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; viewGroup only supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calender_adapter, viewGroup, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Full bind. Its callback keeps the picked date as selectedDate and redraws the picked month
     * and the month picked before.
     */
    @Override
    public void onBindViewHolder(@NonNull CalendarAdapter.CalendarViewHolder calendarViewHolder, int i) {
        CalendarItem item = items.get(i);
        calendarViewHolder.calendarView.setListDate(item.getDates());
        calendarViewHolder.calendarView.setMonthText(item.getMonthText());
        calendarViewHolder.calendarView.setPosition(i);
        // Handing over selectedDate on every bind is what makes a notifyItemChanged redraw show
        // the latest pick.
        calendarViewHolder.calendarView.setSelectDate(selectedDate);
        calendarViewHolder.calendarView.setYearMonth(item.getWeekIndex(), item.getDayCount());
        calendarViewHolder.calendarView.setOnCallBack(new CalendarView.OnCallBack() {
            @Override
            public void onDateSelected(int i, int i1, int i2, int i3) {
                Log.d("demo_test", "onCallBack: 2");
                // For example, month 3 and day 5 become 03 and 05, joined to the year with
                // hyphens.
                selectedDate = i + "-" + DateUtils.formatTwoDigits(i1) + "-" + DateUtils.formatTwoDigits(i2);
                listener.onDateSelected(i, i1, i2);
                // The picked month is rebound first, then the old one only if it differs, so two
                // picks in one month notify once.
                notifyItemChanged(i3);
                if (selectedPosition != i3) {
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = i3;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarViewHolder calendarViewHolder, int i, @NonNull List<Object> list) {
        // The base method calls the two-argument onBindViewHolder, so the full bind and its
        // callback run first; a non-empty payload list makes the block below bind again and
        // replace that callback.
        super.onBindViewHolder(calendarViewHolder, i, list);
        if (!list.isEmpty()) {
            CalendarItem item = items.get(i);
            calendarViewHolder.calendarView.setListDate(item.getDates());
            calendarViewHolder.calendarView.setMonthText(item.getMonthText());
            calendarViewHolder.calendarView.setPosition(i);
            calendarViewHolder.calendarView.setSelectDate(selectedDate);
            calendarViewHolder.calendarView.setYearMonth(item.getWeekIndex(), item.getDayCount());
            calendarViewHolder.calendarView.setOnCallBack(new CalendarView.OnCallBack() {
                @Override
                public void onDateSelected(int year, int month, int day, int position) {
                    Log.d("demo_test", "onCallBack: 1");
                    selectedDate = year 
                            + "-" 
                            + DateUtils.formatTwoDigits(month) 
                            + "-" + DateUtils.formatTwoDigits(day);
                    listener.onDateSelected(year, month, day);
                    notifyItemChanged(position);
                    // The old month is refreshed only when the view reports a real position, not
                    // -1, and it differs from the stored one.
                    if (position != -1 && selectedPosition != position) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public CalendarView calendarView;

        public CalendarViewHolder(View view) {
            super(view);
            // The cast throws ClassCastException if the view with this id in the inflated layout
            // is not a CalendarView.
            calendarView = (CalendarView) view.findViewById(com.boston.fit.R.id.calender_view);
        }

    }
}
