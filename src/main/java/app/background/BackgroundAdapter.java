/*
 * Binds a list of BackgroundItem rows into a RecyclerView, with one inflated back_ground_item view
 * per row. An item whose image resource is 0 is drawn as a text-only row in the secondary skin
 * text color at 13sp. Any other item shows its icon, with the primary skin color at 16sp.
 */
package app.background;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so later edits to that list show up once the adapter
     * is notified of them.
     */
    public List<BackgroundItem> items;
    public Context context;

    public BackgroundAdapter(List<BackgroundItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A position past the end of the list binds nothing, which leaves the holder's previous
        // content in place.
        if (items.size()>position){
            BackgroundItem item = items.get(position);
            // Both branches set visibility, color and size because holders are recycled; a branch
            // that skipped one would keep the look of the row last bound to that holder.
            if (item.getImageRes()==0){
                holder.icon.setVisibility(View.GONE);
                holder.title.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.getImageRes());
                holder.title.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            holder.title.setText(item.getText());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.back_ground_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_text);
            icon = (ImageView) v.findViewById(R.id.iv_img);
        }
    }
}
