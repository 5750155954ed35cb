/*
 * Shows each string entry as an image decoded from the file that WatchLayoutCache resolves for it.
 * The selectedPosition row gets a shaped background in a theme color with an 11 dp measure; every
 * other row gets the translate color as its background. A tap sends code 0 and the row position to
 * the ProgressCallback, then records that position as the selection.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.home.dashboard.WatchLayoutCache;
import dial.callback.ProgressCallback;

import java.io.File;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectViewHolder> {

    public List<String> items;
    public ProgressCallback listener;

    public Context context;
    public int selectedPosition = 0;


    public SelectAdapter(Context context, List<String> items, ProgressCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_color_select, parent, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        // The bitmap is read from disk synchronously while binding. BitmapFactory.decodeFile
        // returns null for a missing or undecodable file, which leaves the image view empty.
        File path = WatchLayoutCache.getInstance().localImageFile(context, items.get(position));
        String absolutePath = path.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
        holder.colorView.setImageBitmap(bitmap);
        if(selectedPosition==position&&items.size()>position) {
            holder.colorView.setBackground( ShapeFactory.createShape(0, DisplayUtils.dp2px(11, context), 0,0, SkinCompatResources.getColor(context, R.color.theme_text_color2)));
        }else{
            holder.colorView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
        }

        holder.itemView.setTag(position);
        // The click handler reads the position from the view's tag, set just above, rather than
        // from the bound position.
        holder.itemView.setOnClickListener(view -> onItemClick(view));

    }

    /**
     * Stores the index without redrawing. The caller must refresh the list for the highlight to
     * move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_color);
        }
    }

    /**
     * The selection changes only when a listener is set, and it changes after the callback has
     * run. No redraw happens here, so the highlight moves on the next rebind.
     */
    private void onItemClick(View view) {
        if (listener != null) {
            listener.onCallBacK(0, (int) view.getTag());
            selectedPosition = (int) view.getTag();
        }
    }
}
