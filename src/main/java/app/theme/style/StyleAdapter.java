/*
 * Binds each StyleItem to a row. Glide loads the preview image, the name takes the skin's text
 * colour, and the outline colour comes from comparing the item with ThemeManager's current style
 * and theme config. Each row's position is stored as its view tag and handed to the
 * BedtimeStateListener on tap, so the listener indexes into the same list the adapter holds.
 * Changes to that list show only after the adapter is notified.
 */
package app.theme.style;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;

import app.skin.ThemeManager;
import app.skin.ThemeSettings;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The style list: the preview image and name of each style, the style in use outlined. A tap is
 * reported with the entry's position. The list is kept by reference.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {

    public Context context;
    public List<StyleItem> items;
    public BedtimeStateListener listener;

    public StyleAdapter(Context context, List<StyleItem> items, BedtimeStateListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StyleItem item = items.get(position);
        Glide.with(context).load(item.getImg()).into(holder.imageView);
        holder.nameView.setText(item.getName());
        // The colour is read through SkinCompatResources at bind time, so a row rebound after a
        // skin change picks up the new skin.
        holder.nameView.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));

        // The style in use gets the strong outline, the others the light one.
        int outline = isInUse(item) ? R.color.theme_text_color4 : R.color.theme_text_color5;
        holder.imageView.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(2, context),
                DisplayUtils.dp2px(10, context), 0, SkinCompatResources.getColor(context, outline), 0));

        // The tag is read at click time rather than captured, so the listener gets the position
        // the row was last bound at; with a null listener a tap does nothing.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStyleSelected((Integer) v.getTag());
                }
            }
        });
    }

    /** Same style number and, for a skin style, the skin the current theme config names. */
    private boolean isInUse(StyleItem item) {
        // Example: with style 4 in use and a skin config of id 7 active, only an item with index
        // 4, custom true and customId 7 matches. A built-in index-4 item is outlined only when no
        // other theme is active, and an item with any other index never is.
        ThemeManager manager = ThemeManager.getInstance();
        if (manager.getStyle() != item.getIndex()) {
            return false;
        }
        ThemeSettings config = manager.getThemeConfig();
        if (item.isCustom()) {
            return config.isOtherTheme() && config.getOtherThemeId() == item.getCustomId();
        }
        return !config.isOtherTheme();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_img);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
