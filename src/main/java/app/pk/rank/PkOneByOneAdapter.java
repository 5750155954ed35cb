/*
 * Shows one-on-one PK rows from TextBundle entries, pairing the current user (footer as name, body
 * as avatar URL) with the opponent (subtitle as name, header as avatar URL). Both avatars load
 * through Glide with a circle crop. When a load fails, its listener hides that image and shows the
 * first letter of that side's name on a themed background instead. Each bind first resets both
 * images to visible and both letter views to gone, so a fallback left on a reused row does not
 * carry over.
 */
package app.pk.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.pk.data.TextBundle;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

public class PkOneByOneAdapter extends RecyclerView.Adapter<PkOneByOneAdapter.PkViewHolder> {

    /**
     * Kept by reference and read again inside the Glide failure listeners, which may run after the
     * bind has returned.
     */
    public List<TextBundle> items;
    public Context context;

    public interface PkCallback {
        void onItemClick(int position);
    }

    public PkOneByOneAdapter(Context context, List<TextBundle> data, PkCallback callback) {
        this.context = context;
        this.items = data;

    }

    @Override
    public void onBindViewHolder(@NotNull PkViewHolder holder, int position) {

        // A position past the end of the list leaves the holder unchanged.
        if (items.size() > position) {
            holder.getNameView().setText(items.get(position).getFooter());
            holder.getName2View().setText(items.get(position).getSubtitle());

            // The same circle-crop options are shared by both avatar loads.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // INVISIBLE keeps the image's layout space, unlike GONE.
                    holder.getIconView().setVisibility(View.INVISIBLE);
                    holder.getIconTextView().setVisibility(View.VISIBLE);
                    holder.getIconTextView().setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    holder.getIconTextView().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(25, context), 0, 1, SkinCompatResources.getColor(context, R.color.theme_color)));


                    // A null or empty footer leaves the letter view's text as it was; a footer
                    // "xyz" shows "X".
                    if (items.get(position).getFooter() != null && items.get(position).getFooter().length() > 0) {
                        holder.getIconTextView().setText(items.get(position).getFooter().substring(0, 1).toUpperCase());
                    }
                    // Returning false lets Glide still hand the failure on to the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false leaves showing the loaded drawable to Glide.
                    return false;
                }
            };
            // Reset before the load starts, so only a failure of this load can switch the row to
            // the letter fallback.
            holder.getIconView().setVisibility(View.VISIBLE);
            holder.getIconTextView().setVisibility(View.GONE);
            Glide.with(context)
                    .load(items.get(position).getBody())
                    .listener(requestListener)
                    .apply(requestOptions)
                    .into(holder.getIconView());


            RequestListener<Drawable> requestListener2 = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.getIcon2View().setVisibility(View.INVISIBLE);
                    holder.getIconText2View().setVisibility(View.VISIBLE);
                    holder.getIconText2View().setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    holder.getIconText2View().setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(25, context), 0, 1, SkinCompatResources.getColor(context, R.color.theme_color)));


                    // Same fallback for the opponent side, using the first letter of the subtitle,
                    // or leaving the text unchanged when it is null or empty.
                    if (items.get(position).getSubtitle() != null && items.get(position).getSubtitle().length() > 0) {
                        holder.getIconText2View().setText(items.get(position).getSubtitle().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            };
            // icon2View is shown again and iconText2View hidden, since a holder may be reused
            // after a failed load.
            holder.getIcon2View().setVisibility(View.VISIBLE);
            holder.getIconText2View().setVisibility(View.GONE);
            Glide.with(context)
                    .load(items.get(position).getHeader())
                    .listener(requestListener2)
                    .apply(requestOptions)
                    .into(holder.getIcon2View());


        }


    }

    @Override
    public PkViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk1by1_list, parent, false);
        return new PkViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class caching the six child views, three for each side of the row.
     */
    public class PkViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView iconTextView;


        public final ImageView icon2View;
        public final TextView name2View;
        public final TextView iconText2View;

        public PkViewHolder(@NotNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            iconTextView = itemView.findViewById(R.id.tv_icon_text);

            icon2View = itemView.findViewById(R.id.iv_icon2);
            name2View = itemView.findViewById(R.id.tv_name2);
            iconText2View = itemView.findViewById(R.id.tv_icon_text2);

        }

        public TextView getNameView() {
            return nameView;
        }


        public TextView getName2View() {
            return name2View;
        }


        public ImageView getIconView() {
            return iconView;
        }

        public TextView getIconTextView() {
            return iconTextView;
        }


        public ImageView getIcon2View() {
            return icon2View;
        }

        public TextView getIconText2View() {
            return iconText2View;
        }
    }
}
