/*
 * Lists selectable rank types from RankItem entries and highlights one of them. Rows of type 1
 * show an image loaded from a URL; other rows show a local drawable on a themed shaped background.
 * Clicking a row reports its position to the listener, makes it the selected row and rebinds the
 * whole list, so only that row shows the theme-colored frame.
 */
package app.pk.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.pk.data.RankItem;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class RankTypeAdapter extends RecyclerView.Adapter<RankTypeAdapter.TypeViewHolder> {

    public List<RankItem> items;
    public Context context;
    public OnItemClickListener listener;
    /**
     * Index of the highlighted row; starts from the constructor's pos and changes only on a click.
     */
    public int selectedIndex = 0;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public RankTypeAdapter(Context context, List<RankItem> data, int pos, OnItemClickListener listener) {
        this.context = context;
        this.items = data;
        this.listener = listener;
        this.selectedIndex = pos;
    }

    @Override
    public void onBindViewHolder(@NotNull TypeViewHolder holder, int position) {

        RankItem item = items.get(position);

        if (item.getType() == 1) {
            Glide.with(HitFitApplication.getInstance()).load(item.getUrl()).into(holder.getIconView());
            // "#00000000" parses as fully transparent, removing a shaped background left by a
            // non-URL row that used this holder before.
            holder.getIconView().setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            // Clearing cancels any Glide load a previous URL row started on this view, so it
            // cannot replace the local drawable when it finishes.
            Glide.with(HitFitApplication.getInstance()).clear(holder.getIconView());
            holder.getIconView().setImageResource(item.getDrawable());
            holder.getIconView().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(40, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        }

        holder.getNameView().setText(item.getName());

        // Both branches set the frame and differ only in stroke color: theme_color for the
        // selected row, theme_text_color3 for the rest.
        if (selectedIndex == position) {
            holder.getSelectView().setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(4, context), DisplayUtils.dp2px(10, context), 1, SkinCompatResources.getColor(context, R.color.theme_color), SkinCompatResources.getColor(context, R.color.translate)));
        } else {
            holder.getSelectView().setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(4, context), DisplayUtils.dp2px(10, context), 1, SkinCompatResources.getColor(context, R.color.theme_text_color3), SkinCompatResources.getColor(context, R.color.translate)));
        }

        // The position is stored as a tag at bind time and read back when the row is clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before selectedIndex changes, so during the callback the old
                // selection is still stored. notifyDataSetChanged then rebinds every row, moving
                // the highlight.
                listener.onItemClick((int) view.getTag());
                selectedIndex = (int) view.getTag();
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public TypeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_type_select_rank, parent, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView selectView;

        public TypeViewHolder(@NotNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            selectView = itemView.findViewById(R.id.img_select);


        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getSelectView() {
            return selectView;
        }
    }
}
