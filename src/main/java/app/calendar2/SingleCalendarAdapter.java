/*
 * Supplies day cells for a single calendar view, with the same flow as CalendarAdapter: a click on
 * an enabled date not later than now stores it as a year-month-day string, calls the listener and
 * redraws all cells. It uses its own item layout and selected drawable, and always the semibold
 * font. Text colour is home_top_text_color2 in every state, so only the selected background and
 * clickability tell cells apart.
 */
package app.calendar2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boston.fit.R;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SingleCalendarAdapter extends BaseAdapter {

    public Context context;
    public List<CalendarDate> dates;
    public DateSelectedListener listener;

    /**
     * Must not be null, since getView calls equals on it; the empty default highlights no cell.
     */
    public String selectedDate = "";  // Store the selected date for update

    public List<String> weekLabels;

    public Typeface typeface;


    public interface DateSelectedListener {
        void onDateSelected(String dateString);
    }

    public SingleCalendarAdapter(Context context, ArrayList<CalendarDate> dates, List<String> weekLabels) {
        this.context = context;
        this.dates = dates;
        this.weekLabels = weekLabels;
        // Loaded once for the whole adapter, with no dependence on the theme style.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");

    }

    public void setOnDateSelectedListener(DateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference only; the caller must trigger notifyDataSetChanged to redraw.
     */
    public void setDates(List<CalendarDate> dateList) {
        this.dates = dateList;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for a null or empty list; otherwise the index must be within the list.
        return dates == null || dates.size() == 0 ? null : dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public View background;
        public TextView dateText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When no recycled view is given, views are looked up once and stored in the holder kept
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar_one, null);
            holder.background = convertView.findViewById(R.id.bgLayout);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        CalendarDate date =  dates.get(position);

        int day = date.getDay();
        holder.dateText.setText(String.valueOf(day));
        // The click handler reads this tag to find the clicked date, so it must be set on each
        // bind of a recycled view.
        holder.background.setTag(date);
        holder.dateText.setTypeface(typeface);
        // Resets the look each time because a recycled view may carry a previous cell's selected
        // background.
        holder.background.setBackgroundColor(Color.TRANSPARENT);
        int colorId = R.color.home_top_text_color2;
        int color = SkinCompatResources.getColor(holder.background.getContext(), colorId); // 动态获取颜色
        holder.dateText.setTextColor(color);

        // Must match the click handler's string format exactly, or the selected cell never gets
        // highlighted.
        String thisDateString = date.getYear() + "-" +
                DateUtils.formatTwoDigits(date.getMonth())+ "-" +
        DateUtils.formatTwoDigits(date.getDay());

        // Only enabled dates whose Date is at or before now get a listener; getDate is reached
        // only when enabled, so those dates need a Date.
        if (date.isEnabled() && date.getDate().getTime() <=System.currentTimeMillis()) {

            holder.dateText.setAlpha(1.0f);
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CalendarDate clickDate = (CalendarDate) view.getTag();
                    String dateString = clickDate.getYear() + "-" +
                            DateUtils.formatTwoDigits(clickDate.getMonth())+ "-" +
                            DateUtils.formatTwoDigits(clickDate.getDay());

                    setSelectedDate(dateString);

                    if (listener != null) {
                        listener.onDateSelected(dateString);
                    }

                    // Redraws all cells so only the newly stored date shows the selected
                    // background.
                    notifyDataSetChanged();

                }
            });

            // Set the selected date background
            if (selectedDate.equals(thisDateString)) {


                Drawable drawable = SkinCompatResources.getDrawable(holder.background.getContext(), R.drawable.bg_item_selected_one);

                holder.background.setBackground(drawable);

                // Requires bg_item_selected_one to resolve to a GradientDrawable; its fill colour
                // is replaced with the skin calendar background colour.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.background.getBackground();
                int colorId2 = R.color.home_week_calender_bg_color;
                int color2 = SkinCompatResources.getColor(holder.background.getContext(), colorId2); // 动态获取颜色
                gradientDrawable.setColor(color2);
                holder.background.setBackground(gradientDrawable);

                holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));

            }
        } else {
            holder.dateText.setAlpha(1.0f);
            holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
            // Clears any listener left by an earlier bind of this recycled view.
            holder.background.setOnClickListener(null);
        }

        return convertView;
    }
}
