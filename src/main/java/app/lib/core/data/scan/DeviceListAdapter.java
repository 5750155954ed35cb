/*
 * Adapts the caller's list of scanned watches to an Android list view. Each row is bound from the
 * platform two-line layout, and each bound row gets its own tap listener.
 */
package app.lib.core.data.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists the scanned watches, name over address; a tap on a row hands that watch to the callback. */
public class DeviceListAdapter extends BaseAdapter {

    /** Receives the watch the user tapped. */
    public interface ItemCallback {
        void callBack(GameSkinPresenter device);
    }

    /**
     * Kept by reference, not copied, so the view reflects changes to this list once
     * notifyDataSetChanged is called.
     */
    private final List<GameSkinPresenter> devices;
    private final ItemCallback callback;
    private final Context context;

    public DeviceListAdapter(List<GameSkinPresenter> devices, ItemCallback callback, Context context) {
        this.devices = devices;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public GameSkinPresenter getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final GameSkinPresenter device = devices.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress());
        // Set again on every bind because a recycled view still holds the listener of the row it
        // showed before. The captured device ties the tap to this position's watch.
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.callBack(device);
            }
        });
        return view;
    }
}
