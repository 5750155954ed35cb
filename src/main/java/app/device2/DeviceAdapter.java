/*
 * Shows a device's setting items as rows with an icon and a label. Items reported as connected get
 * an on/off switch; other items get a next arrow. Row taps and switch changes reach the
 * AlarmItemListener with the item's code rather than its position. While not expanded, at most
 * five rows show, and setExpanded switches to the full list and redraws. Switch callbacks are
 * muted for a second after any bind through one time stamp shared by all rows.
 */
package app.device2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import app.alarm.listener.AlarmItemListener;
import app.device.WatchController;
import app.setting.model.SettingItem;

import java.util.List;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    private List<SettingItem> devices;
    private AlarmItemListener helper;
    private Context context;
    private long lastClickTime;
    private WeakHashMap<Integer, TextView> hs = new WeakHashMap();
    private boolean expanded;
    /**
     * Defaults to true; only the four-argument constructor can turn it off.
     */
    private boolean editable = true;

    public DeviceAdapter(Context context, List<SettingItem> items, AlarmItemListener lis, boolean editable) {
        this.context = context;
        this.devices = items;
        this.helper = lis;
        this.editable = editable;
    }

    public DeviceAdapter(Context context, List<SettingItem> items, AlarmItemListener lis) {
        this.context = context;
        this.devices = items;
        this.helper = lis;
    }

    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        SettingItem item = devices.get(position);
        // When editable, rows are dimmed to half opacity and the switch is disabled unless
        // WatchController reports device type two. When not editable, alpha and enabled state are
        // not set here, so the view keeps whatever it had before.
        if(editable) {
            if (!WatchController.getInstance().isDeviceTypeTwo()) {
                holder.icon.setAlpha(0.5f);
                holder.name.setAlpha(0.5f);
                holder.toggle.setEnabled(false);
            } else {
                holder.icon.setAlpha(1f);
                holder.name.setAlpha(1f);
                holder.toggle.setEnabled(true);
            }
        }
        // getValue supplies a drawable resource id, which is resolved through SkinCompatResources
        // rather than plain Resources.
        holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context,item.getValue()));
        holder.name.setText(item.getLabel());
        // The item's code travels as the view tag and is cast back to Integer on click, so
        // getCode must yield an Integer.
        holder.itemView.setTag(item.getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.onItemSelected((Integer) view.getTag());
            }
        });
        if (item.isConnected()) {
            holder.next.setVisibility(View.INVISIBLE);
            holder.toggle.setVisibility(View.VISIBLE);
            // The row's previous listener is dropped first, so setting the switch for this item
            // does not report a toggle for the item the row showed before.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(item.isEnabled());
        } else {
            holder.next.setVisibility(View.VISIBLE);
            holder.toggle.setVisibility(View.INVISIBLE);
        }
        // lastClickTime is one field for the whole adapter, so binding any row restarts the
        // one-second quiet window for every row's switch. Example: after a bind 400 ms ago, a flip
        // now is ignored, since 400 is not over 1000.
        lastClickTime = System.currentTimeMillis();
        // The switch carries the item's code as its tag, which is read back as an Integer when the
        // change is reported.
        holder.toggle.setTag(item.getCode());
        // This listener is also attached for unconnected items, whose switch is hidden.
        holder.toggle.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton btn, boolean is) {
                // ignore change events fired within a second of binding
                if (Math.abs(lastClickTime - System.currentTimeMillis()) > 1000) {
                    helper.onItemToggled((Integer) btn.getTag(), is);
                }
            }
        });
    }

    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DeviceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_device_adapter, viewGroup, false));
    }

    public void onViewAttachedToWindow(final DeviceViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setExpanded(boolean flag) {
        this.expanded = flag;
        notifyDataSetChanged();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        SwitchButton toggle;
        ImageView next;

        DeviceViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            toggle = (SwitchButton) view.findViewById(R.id.btn_switch);
            next = (ImageView) view.findViewById(R.id.iv_next);
        }
    }

    public int getItemCount() {
        if (this.devices == null) {
            return 0;
        }
        if (!this.expanded) {
            // Example: 8 items give 5 rows collapsed and 8 rows expanded; 3 items give 3 rows
            // either way.
            return this.devices.size() < 5 ? this.devices.size() : 5;
        } else {
            return this.devices.size();
        }
    }
}
