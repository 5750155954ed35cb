/*
 * Shows a ranking list in a RecyclerView, with one row per RankEntity showing a rank badge,
 * avatar, name and value. getItemViewType makes position 0 a placeholder row inflated from
 * adapter_item_null as an EmptyViewHolder. As a result, the entity at index 0 is never drawn, and
 * ranked rows start at index 1. onBindViewHolder skips the placeholder; for other rows it first
 * draws the name's initial and lets Glide swap in the logo once it loads. The rank value decides
 * between medal drawables, a badge background and plain text.
 */
package leader.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.rank.model.RankEntity;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.LeaderViewHolder> {

    public List<RankEntity> items;
    public Context context;

    public LeaderAdapter(Context context, List<RankEntity> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public LeaderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LeaderViewHolder holder;
        // Every position except 0 is type 1. EmptyViewHolder extends LeaderViewHolder, so both
        // holders fit the adapter's single holder type.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_leader_list, viewGroup, false);
            holder = new LeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_null, viewGroup, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderViewHolder viewHolder, int position) {
        // The placeholder row has nothing to bind.
        if (viewHolder instanceof LeaderAdapter.EmptyViewHolder) {
        } else {
            if (items.size() > position) {
                RankEntity rankEntity = items.get(position);

                // With no logo, the image view is cleared of any Glide load first, so a logo from
                // an earlier row on this recycled view cannot appear.
                if (StringUtils.isEmpty(rankEntity.getLogoUrl())) {
                    Glide.with(context).clear(viewHolder.iconImage);
                    viewHolder.iconText.setVisibility(View.VISIBLE);
                    viewHolder.iconImage.setVisibility(View.INVISIBLE);
                    if (!StringUtils.isEmpty(rankEntity.getName())) {
                        viewHolder.iconText.setText(rankEntity.getName().toUpperCase().substring(0, 1));
                    }
                    viewHolder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
                } else {
                    // With a logo, the initial is shown first and the image stays hidden until
                    // onResourceReady swaps them. If the load fails, the initial stays.
                    viewHolder.iconText.setVisibility(View.VISIBLE);
                    viewHolder.iconImage.setVisibility(View.INVISIBLE);
                    if (!StringUtils.isEmpty(rankEntity.getName())) {
                        viewHolder.iconText.setText(rankEntity.getName().toUpperCase().substring(0, 1));
                    }
                    viewHolder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));

                    // The corner radius uses the same 35 dp value, converted to pixels, as the
                    // initial's background shape.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(35.0F, context)));
                    Glide.with(context)
                            .load(rankEntity.getLogoUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false still lets Glide set the drawable into
                                    // iconImage; this callback only swaps which view is visible.
                                    viewHolder.iconText.setVisibility(View.INVISIBLE);
                                    viewHolder.iconImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .apply(options)
                            .into(viewHolder.iconImage);
                }

                // The rank text is set first, then blanked for ranks 1 to 3, which show medal
                // drawables instead. Any other rank below 11 (including 0 or a negative) shows in
                // white on leader_bg; for example, 7 shows "7". A rank of 11 or more, such as 12,
                // uses theme_text_color2 on the translate color.
                viewHolder.sortText.setText(String.valueOf(rankEntity.getRank()));
                if (rankEntity.getRank() == 1) {
                    viewHolder.sortText.setText("");
                    viewHolder.sortText.setBackgroundResource(R.drawable.leader_one);
                } else if (rankEntity.getRank() == 2) {
                    viewHolder.sortText.setText("");
                    viewHolder.sortText.setBackgroundResource(R.drawable.leader_two);
                } else if (rankEntity.getRank() == 3) {
                    viewHolder.sortText.setText("");
                    viewHolder.sortText.setBackgroundResource(R.drawable.leader_three);
                } else {
                    if (rankEntity.getRank() < 11) {
                        viewHolder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.color_white));
                        viewHolder.sortText.setBackgroundResource(R.drawable.leader_bg);
                    } else {
                        viewHolder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
                        viewHolder.sortText.setBackgroundColor(context.getResources().getColor(R.color.translate));
                    }
                }

                viewHolder.nameText.setText(rankEntity.getName());
                viewHolder.valueText.setText(rankEntity.getValue());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including index 0, even though that slot renders as the placeholder.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0, the placeholder.
        return position == 0 ? 0 : 1;
    }

    /**
     * Holds the rank row's views, looked up once when the row is inflated.
     */
    public static class LeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView iconText;
        public TextView nameText;
        public TextView sortText;
        public ImageView iconImage;
        public TextView valueText;

        public LeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            sortText = itemView.findViewById(R.id.tv_sort);
            nameText = itemView.findViewById(R.id.tv_name);
            iconImage = itemView.findViewById(R.id.iv_icon);
            valueText = itemView.findViewById(R.id.tv_value);
            iconText = itemView.findViewById(R.id.tv_icon);
            ConstraintLayout layout = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Placeholder holder; its super constructor runs the same id lookups against the null layout.
     */
    public static class EmptyViewHolder extends LeaderViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView authNull = itemView.findViewById(R.id.tv_null);
        }
    }
}
