/*
 * Supplies the day cells of a calendar grid from a list of CalendarDate objects. Each cell shows
 * its day number in a skin colour and in a font chosen once per adapter. Cells for enabled dates
 * not later than the current time are clickable. A click stores that date as a year-month-day
 * string in selectedDate, tells the registered listener and redraws every cell, so the matching
 * cell picks up the selected background. Dates that are disabled or later than now use another
 * text colour and ignore clicks.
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
import app.health2.UserType;
import app.skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarAdapter extends BaseAdapter {

    public Context context;
    public List<CalendarDate> dates;
    public OnDateSelectedListener listener;

    /**
     * Must not be null, because getView calls equals on it; the empty default matches no cell, so
     * nothing is highlighted until a click or setSelectedDate.
     */
    public String selectedDate = "";  // Store the selected date for update

    public List<String> weekLabels;

    public Typeface typeface;


    public interface OnDateSelectedListener {
        void onDateSelected(String dateString);
    }

    /**
     * Loads the typeface once so every cell reuses it rather than reading the font asset per
     * getView call.
     */
    public CalendarAdapter(Context context, ArrayList<CalendarDate> dates, List<String> weekLabels) {
        this.context = context;
        this.dates = dates;
        this.weekLabels = weekLabels;
        // Compares the theme manager's current style with the teen user type value: teen gets the
        // semibold font, any other style the light one; the choice is fixed for the adapter's
        // life.
        if( ThemeManager.getInstance().getStyle() == UserType.TEEN.value() ){
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
            Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        }else {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-LIGHT.OTF");
            Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        }

    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the list reference; the grid redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setDates(List<CalendarDate> dateList) {
        this.dates = dateList;
    }

    /**
     * Does not redraw by itself; the new value shows on the next getView pass, as after the click
     * handler's notifyDataSetChanged.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise position must be a valid index.
        return dates == null || dates.size() == 0 ? null : dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in the item view's tag so recycled views skip the findViewById lookups.
     */
    public class ViewHolder {
        public View background;
        public TextView dateText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so the holder is built once here
        // and kept as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar, null);
            holder.background = convertView.findViewById(R.id.bgLayout);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        CalendarDate date =  dates.get(position);

        int day = date.getDay();
        holder.dateText.setText(String.valueOf(day));
        // The date rides on the background view so the click handler reads the date of the cell
        // actually clicked, even after the view is recycled for another position.
        holder.background.setTag(date);
        // Background and text colour are reset on every call because a recycled view may still
        // show a previous date's selected look.
        holder.background.setBackgroundColor(Color.TRANSPARENT);
        int colorId = R.color.home_top_text_color2;
        int color = SkinCompatResources.getColor(holder.background.getContext(), colorId); // 动态获取颜色
        holder.dateText.setTextColor(color);

        // Built the same way as the string in the click handler so equals can match the stored
        // selection; both must change together.
        String thisDateString = date.getYear() + "-" +
                DateUtils.formatTwoDigits(date.getMonth())+ "-" +
                DateUtils.formatTwoDigits(date.getDay());
        holder.dateText.setTypeface(typeface);

        // Short-circuit order matters: getDate is only read for enabled dates, so those need a
        // non-null Date. For example, a date whose Date is tomorrow has a time above
        // currentTimeMillis and falls to the non-clickable branch.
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

                    // Re-runs getView for all cells, so the old selection loses its background and
                    // the new one gains it.
                    notifyDataSetChanged();

                }
            });

            // Set the selected date background
            if (selectedDate.equals(thisDateString)) {


                Drawable drawable = SkinCompatResources.getDrawable(holder.background.getContext(), R.drawable.bg_item_selected);

                holder.background.setBackground(drawable);

                // The cast needs the skin's bg_item_selected drawable to be a GradientDrawable,
                // else it throws; its fill is then replaced with the skin's calendar background
                // colour.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.background.getBackground();
                int colorId2 = R.color.home_week_calender_bg_color;
                int color2 = SkinCompatResources.getColor(holder.background.getContext(), colorId2); // 动态获取颜色
                gradientDrawable.setColor(color2);
                holder.background.setBackground(gradientDrawable);


                int textColor = SkinCompatResources.getColor(context, R.color.home_week_calender_text_color);
                holder.dateText.setTextColor(textColor);
            }
        } else {
            // The listener is cleared so a recycled view does not keep a clickable handler from an
            // earlier enabled date.
            holder.dateText.setAlpha(1.0f);
            holder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
            holder.background.setOnClickListener(null);
        }

        return convertView;
    }
}
