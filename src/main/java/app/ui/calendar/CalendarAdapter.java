/*
 * Feeds a RecyclerView in which each row is a FemaleCalendarView filled from one CalendarItem. The
 * adapter holds the selected date as a string, starting from DateUtils.getTodayDate(), and the
 * index of the selected row. Every bind passes that date to the row's view. A date click stores
 * the new date, tells the listener and asks the affected rows to rebind, so the highlight moves to
 * the new row.
 */
package app.ui.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.female.view.FemaleCalendarView;

import app.calendar.DateSelectListener;
import app.calendar.model.CalendarItem;
import app.util.DateUtils;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    public List<CalendarItem> dates;
    public Context context;
    public DateSelectListener listener;
    /**
     * -1 means that no row has been clicked yet.
     */
    public int selectedPosition = -1;
    /**
     * One value is shared by all rows, and each bind passes it down, so a rebound row shows
     * whichever date was clicked last.
     */
    public String selectDate;

    public CalendarAdapter(Context context, List<CalendarItem> dates, DateSelectListener listener) {
        this.context = context;
        this.dates = dates;
        this.listener = listener;
        this.selectDate = DateUtils.getTodayDate();
    }

    /**
     * Each bind installs a new click callback. The callback works on the adapter's shared fields,
     * not on per-row state.
     */
    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int positions) {

        CalendarItem item = dates.get(positions);
        //将数据设置给自定义view
        holder.calendarView.setListDate(item.getDates());//设置数据
        holder.calendarView.setMonthText(item.getMonthText());
        holder.calendarView.setPosition(positions);
        holder.calendarView.setSelectDate(selectDate);

        holder.calendarView.setYearMonth(item.getWeekIndex(), item.getDayCount());

        holder.calendarView.setOnCallBack(new FemaleCalendarView.DateClickListener() {//点击事件
            @Override
            public void onDateClick(int year, int month, int day, int selfPosition) {
                // The date is built by joining year, month and day with hyphens, with month and
                // day first passed through DateUtils.formatTwoDigits.
                selectDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
                listener.onDateSelected(year, month, day);
                // When the clicked row differs from the stored one, both rows are rebound: moving
                // from row 2 to row 5 rebinds rows 5 and 2. A second click in row 5 rebinds
                // neither. A click that reports -1 still updates the date and the listener, but
                // rebinds nothing.
                if (selfPosition != -1) {
                    if (selectedPosition != selfPosition) {
                        notifyItemChanged(selfPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
                selectedPosition = selfPosition;
            }
        });

    }
    /**
     * RecyclerView calls this overload on every bind. The super call forwards to the two-argument
     * bind, so the full setup runs first, and the block below repeats it only when payloads are
     * present. The notifyItemChanged calls here pass no payload.
     */
    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int positions, List<Object> payloads) {
        super.onBindViewHolder(holder, positions, payloads);
        if (!payloads.isEmpty()) {
            CalendarItem item = dates.get(positions);
            //将数据设置给自定义view
            holder.calendarView.setListDate(item.getDates());//设置数据
            holder.calendarView.setMonthText(item.getMonthText());
            holder.calendarView.setPosition(positions);
            holder.calendarView.setSelectDate(selectDate);
            holder.calendarView.setYearMonth(item.getWeekIndex(), item.getDayCount());
            holder.calendarView.setOnCallBack(new FemaleCalendarView.DateClickListener() {//点击事件
                @Override
                public void onDateClick(int year, int month, int day, int selfPosition) {
                    selectDate = year + "-" + DateUtils.formatTwoDigits(month) + "-" + DateUtils.formatTwoDigits(day);
                    listener.onDateSelected(year, month, day);
                    // Unlike the callback in the two-argument bind, this one rebinds the clicked
                    // row on every click, even when that row was already selected.
                    notifyItemChanged(selfPosition);
                    if (selfPosition != -1) {
                        if (selectedPosition != selfPosition) {
                            notifyItemChanged(selectedPosition);
                        }
                    }
                    selectedPosition = selfPosition;
                }
            });
        }
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        // Passing the parent still lets the layout's own layout parameters apply.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_femalecare_calender_adapter, viewGroup, false);
        CalendarViewHolder viewHolder = new CalendarViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(final CalendarViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public int getItemCount() {
        // dates is held by reference from the constructor and must not be null. Changes made to it
        // elsewhere appear only after a notify call.
        return dates.size();
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {
        public FemaleCalendarView calendarView;

        public CalendarViewHolder(View view) {
            super(view);
            calendarView = (FemaleCalendarView) view.findViewById(R.id.calender_view);
        }
    }

}
