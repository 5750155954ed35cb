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

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The saved DIY styles, after an "add" entry at the start. A tap on a style reports its position
 * in the list, a tap on its delete button asks to delete it, and a tap on the add entry reports
 * -1. The list is kept by reference.
 */
public class DiyStyleAdapter extends RecyclerView.Adapter<DiyStyleAdapter.ViewHolder> {

    public Context context;
    public List<DiyStyleItem> items;
    public ItemActionListener listener;

    public DiyStyleAdapter(Context context, List<DiyStyleItem> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diy_style_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set on every bind, since a recycled holder keeps the outline and image of its previous
        // cell.
        holder.imageView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, context),
                DisplayUtils.dp2px(10, context), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), 0));
        // Position 0 is the add entry; the styles follow, so style i sits at position i + 1.
        final int index = position - 1;
        if (index < 0) {
            // The scale type is set on both branches because holders move between the add entry
            // and style cells.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.add_icon);
            // A gone view takes no taps, so a listener left over from an earlier bind is not
            // triggered.
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(items.get(index).getImg()).into(holder.imageView);
            holder.deleteView.setVisibility(View.VISIBLE);
            // index is fixed at bind time; after removing a style, notify the adapter so the
            // remaining cells rebind with new indices.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only reports the index; removing the item and refreshing the list is up
                        // to the listener.
                        listener.delete(index);
                    }
                }
            });
        }
        // The add entry reports -1 here, and each style reports its list index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add entry, so an empty list still shows it.
        return items.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
