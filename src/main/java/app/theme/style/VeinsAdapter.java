/*
 * Binds each VeinItem to a tile. Glide loads the tile's image from a file path built from the
 * item's number, not from its img or path fields, so what shows depends on that cache file. The
 * selected flag picks the strong or light outline, and the tapped position goes to
 * ItemActionListener.onItemClick; delete is not called here. The list is shared with the caller,
 * so moving the outline means changing selected flags and notifying the adapter.
 */
package app.theme.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;

import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.io.File;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The vein backgrounds of the DIY editor, read from veins/theme_bg_&lt;number&gt;.png in the cache
 * folder (copied there from the assets at start). The selected vein is outlined; a tap reports the
 * position. The list is kept by reference.
 */
public class VeinsAdapter extends RecyclerView.Adapter<VeinsAdapter.ViewHolder> {

    public Context context;
    public List<VeinItem> items;
    public ItemActionListener listener;

    public VeinsAdapter(Context context, List<VeinItem> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vein, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VeinItem item = items.get(position);
        // Example: number 3 reads <cacheDir>/veins/theme_bg_3.png.
        File file = new File(new File(context.getCacheDir(), "veins"), "theme_bg_" + item.getNumber() + ".png");
        Glide.with(context).load(file).into(holder.imageView);
        // The outline is 2 dp wide with 10 dp corners, the same as the style list, and its colour
        // comes from the current skin.
        int outline = item.isSelected() ? R.color.theme_text_color4 : R.color.theme_text_color5;
        holder.imageView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context),
                DisplayUtils.dp2px(10, context), 0, SkinCompatResources.getColor(context, outline), 0));

        // The position is tagged at bind and read on click, so a recycled row reports its latest
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
        }
    }
}
