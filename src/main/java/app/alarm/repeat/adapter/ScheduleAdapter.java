/*
 * Binds stored alarm records to list rows that show the reminder time, a description and an on/off
 * switch. For alarm type 0 the description is built from the repeat pattern alone. For other types
 * it is built from the message text, followed by the repeat days when any are set. Row taps,
 * switch flips and delete taps go to the ScheduleListener as the bound position, and the adapter
 * changes no record itself.
 */
package app.alarm.repeat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.alarm.repeat.AlarmIcons;
import app.db.entity.AlarmRecord;
import app.util.DateUtils;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    private Context context;
    private List<AlarmRecord> items;
    private ScheduleListener listener;

    /**
     * itemClick carries a position and a type: 0 for a tap on the row or the current-row area, 2
     * for a switch change. delete carries the position of the tapped delete area.
     */
    public interface ScheduleListener {
        void itemClick(int pos, int type);

        void delete(int pos);
    }

    public ScheduleAdapter(Context context, List<AlarmRecord> items, ScheduleListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Prefers the fixed text for the record's message type. When that text is empty, it falls back
     * to the record's own message.
     */
    public String describeMessage(AlarmRecord record) {
        if(StringUtils.isEmpty(StringUtils.getMessageTypeText(record.getMessageType()))){
            return record.getMessage();
        }else{
            return StringUtils.getMessageTypeText(record.getMessageType());
        }
    }

    // one character per weekday, "1" marks a day the alarm repeats on
    private String describeRepeat(String arrayString, long ts, long utime){
        // Example: "1010000" yields getWeekDayName(0) and getWeekDayName(2) joined by one space,
        // and the substring removes the space after the last name. All ones give the every-day
        // string and all zeros give an empty one.
        String text ="";
        if (arrayString.equals("1111111")) {
            text = context.getResources().getString(R.string.deviceFunc_alarm_everyDay);
        }else if (arrayString.equals("0000000")) {
            return "";
        }else {
            char[] cs = arrayString.toCharArray();
            for (int n = 0; n < cs.length; n++) {
                if (String.valueOf(cs[n]).equals("1")) {
                    text = text + StringUtils.getWeekDayName(n) + " ";
                }
            }
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * position is captured as final for the switch listener, while the tap listeners read it back
     * from the view tags. Both hold the value from this bind.
     */
    public void onBindViewHolder(ScheduleViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        viewHolder.itemView.getContext();
        final AlarmRecord record = items.get(position);
        String timeText, contentText;
        Calendar.getInstance();
        // getReminderTime is read as seconds. Example: 27000 gives hour 27000/3600 = 7 and minute
        // (27000 % 3600)/60 = 30.
        int hour = (int) (record.getReminderTime() / 3600);
        int minute = (int) ((record.getReminderTime() % 3600) / 60);
        timeText = DateUtils.formatTwoDigits(hour) + ":" + DateUtils.formatTwoDigits(minute);
        viewHolder.time.setText(timeText);

        // Example: a record of another type with a message text and pattern "1111111" shows that
        // text, a comma, and the every-day string.
        if (record.getAlarmType() == 0) {
            contentText = describeRepeat(record.getRepeat(), record.getReminderTime(), record.getUpdateTime());
            viewHolder.content.setText(contentText);
            viewHolder.icon.setVisibility(View.GONE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
            AlarmIcons icons = new AlarmIcons();
            // The icon type indexes AlarmIcons.iconIds, so it must be 0 to 69, even though the
            // icon view stays hidden.
            viewHolder.icon.setImageResource(icons.iconIds[record.getIconType()]);
            if (record.getMessageType() == 1) {
                if (record.getRepeat().equals("0000000")) {
                    contentText = describeMessage(record);
                } else {
                    contentText = describeMessage(record) + ", " + describeRepeat(record.getRepeat(), record.getReminderTime(), record.getUpdateTime());
                }
                viewHolder.content.setText(contentText);
            } else {
                if (record.getRepeat().equals("0000000")) {
                    contentText = describeMessage(record);
                } else {
                    contentText = describeMessage(record) + ", " + describeRepeat(record.getRepeat(), record.getReminderTime(), record.getUpdateTime());
                }
                viewHolder.content.setText(contentText);
            }
        }
        // The row's previous listener is dropped first, so setting the switch for this record
        // does not report a toggle for the record the row showed before.
        viewHolder.toggle.setOnCheckedChangeListener(null);
        viewHolder.toggle.setChecked(record.getStatus());

        viewHolder.toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            public void onCheckedChanged(SwitchButton btn, boolean isChecked) {
                // Ignores callbacks whose state already matches the record; type 2 means a toggle.
                if(isChecked != record.getStatus()) {
                    listener.itemClick(position, 2);
                }
            }
        });
        // Each tag holds the bound position, which is read back as an Integer when the row, the
        // delete area or the current-row area is tapped.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.itemClick((Integer) view.getTag(), 0);
            }
        });
        viewHolder.deleteLayout.setTag(position);
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletion is only reported; the adapter neither removes the record nor refreshes
                // the list.
                listener.delete((Integer) view.getTag());
            }
        });
        viewHolder.currentLayout.setTag(position);
        viewHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.itemClick((Integer) view.getTag(), 0);
            }
        });
        // The delete label's background is built on every bind from a 22dp size converted to
        // pixels and the skin's delete_alert color.
        viewHolder.deleteText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22, context), 1, 0, SkinCompatResources.getColor(context,R.color.delete_alert)));
    }

    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ScheduleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_schedule_litex, viewGroup, false));
    }

    public int getItemCount() {
        // Counts every record, with no collapsed cap; a null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout deleteLayout;
        TextView time,deleteText;
        TextView content;
        SwitchButton toggle;
        RelativeLayout currentLayout;
        ImageView icon;

        public ScheduleViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_time);
            content = (TextView) view.findViewById(R.id.tv_content);
            toggle = (SwitchButton) view.findViewById(R.id.swbtn_closeSchdule);
            deleteLayout = (ConstraintLayout) view.findViewById(R.id.layout_delete);
            currentLayout = (RelativeLayout) view.findViewById(R.id.layout_current);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
        }
    }
}
