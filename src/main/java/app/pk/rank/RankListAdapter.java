/*
 * Shows a ranking list in which at most one row at a time is expanded into a like layout.
 * getItemViewType picks the layout: position 0 always gets the placeholder, the row equal to
 * selectedPosition gets the like layout, and every other row gets the plain layout.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from the shared
 * items list. Row clicks change selectedPosition and call notifyDataSetChanged, so every row is
 * rebound and may switch layout. A like click updates the matching entries in items, passes the id
 * to LikeCallback and redraws the list.
 */
package app.pk.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.rank.model.RankEntity;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Holds the caller's list by reference, so like clicks change the caller's RankEntity objects and
 * list directly.
 */
public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankHolder> {

    public Context context;
    public List<RankEntity> items;
    /**
     * Position of the expanded row. Its default of 0 expands nothing, because position 0 is always
     * the placeholder, and -1 also means that no row is expanded.
     */
    public int selectedPosition;
    /**
     * May be null, in which case like clicks change nothing.
     */
    public LikeCallback callback;

    public RankListAdapter(Context context, List<RankEntity> items, RankListAdapter.LikeCallback callback) {
        this.callback = callback;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        // The placeholder row binds no data.
        if (holder instanceof NullHolder) {

        } else if (holder instanceof LikedHolder) {
            // A position at or past the end of the list leaves the holder as it was.
            if (items.size() > position) {
                RankEntity entity = items.get(position);
                // With no logo, any pending Glide request on avatar is cleared so that a recycled
                // row cannot receive an earlier image when that request finishes. Only the letter
                // badge is shown.
                if (StringUtils.isEmpty(entity.getLogoUrl())) {
                    Glide.with(context).clear(holder.avatar);
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.avatar.setVisibility(View.INVISIBLE);
                    // The badge text is the first letter of the upper-cased name, so "anna" gives
                    // "A". An empty name leaves the text unchanged.
                    if (!StringUtils.isEmpty(entity.getName()))
                        holder.iconText.setText(entity.getName().toUpperCase().substring(0, 1));
                    // Oval badge filled with the current skin's theme color.
                    holder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35f, context), GradientDrawable.OVAL,
                            0, SkinCompatResources.getColor(context, R.color.theme_color)));
                } else {
                    // The letter badge is shown while the image loads and stays visible if the
                    // load fails.
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.avatar.setVisibility(View.INVISIBLE);
                    if (!StringUtils.isEmpty(entity.getName()))
                        holder.iconText.setText(entity.getName().toUpperCase().substring(0, 1));
                    holder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35f, context), GradientDrawable.OVAL,
                            0, SkinCompatResources.getColor(context, R.color.theme_color)));

                    // The loaded image is rounded with a 35dp corner radius, converted to pixels.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(35f, context)));
                    Glide.with(context).load(entity.getLogoUrl()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; visibility is not
                            // touched, so the letter badge remains.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Badge and image swap visibility only once the image is ready.
                            holder.iconText.setVisibility(View.INVISIBLE);
                            holder.avatar.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).apply(options).into(holder.avatar);
                }

                // The text is the rank number. Ranks 1 to 3 also get their own badge backgrounds.
                // Any other rank, for example 7, shows "7" on leader_other in the skin's top text
                // color.
                holder.rankText.setText(String.valueOf(entity.getRank()));
                if (entity.getRank() == 1) {
                    holder.rankText.setText("1");
                    holder.rankText.setBackgroundResource(R.drawable.leader_one1);
                } else if (entity.getRank() == 2) {
                    holder.rankText.setText("2");
                    holder.rankText.setBackgroundResource(R.drawable.leader_two2);
                } else if (entity.getRank() == 3) {
                    holder.rankText.setText("3");
                    holder.rankText.setBackgroundResource(R.drawable.leader_three3);
                } else {
                    holder.rankText.setTextColor(SkinCompatResources.getColor(context, R.color.pk_main_top_text_color));
                    holder.rankText.setBackgroundResource(R.drawable.leader_other);
                }
                holder.nameText.setText(entity.getName());
                holder.valueText.setText(entity.getValue());
                ((LikedHolder) holder).likeCount.setText(StringUtils.formatInteger(entity.getLikeCount()));

                // Expanded rows use theme_text_color5 as their background and plain rows use
                // bg_adapter_color, which makes the selected row stand out.
                holder.itemLayout.setBackground(ShapeFactory.createShape(0, 0, 0,
                        0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));

                // The like icon reflects the entity's liked flag.
                if (entity.isLiked()) {
                    ((LikedHolder) holder).likeIcon.setImageResource(R.drawable.pk_like);
                } else {
                    ((LikedHolder) holder).likeIcon.setImageResource(R.drawable.pk_unlike);
                }
                ((LikedHolder) holder).likeLayout.setTag(entity.getId());
                ((LikedHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id comes from the tag set on the like view during bind.
                        String id = (String) v.getTag();
                        // If PkManager already has a record for this id, the click is ignored:
                        // nothing changes locally and the callback is not called.
                        if (PkManager.getInstance().hasRecord(id)) {
                            return;
                        }
                        // Without a callback, no local update happens either.
                        if (callback != null) {
                            // Each entry whose id matches is marked liked and its count is raised
                            // by one, for example from 12 to 13; entries with a null id are
                            // skipped. Removing and reinserting at index i keeps the list's size
                            // and order.
                            for (int i = 0; i < items.size(); i++) {
                                RankEntity entity = items.get(i);
                                if (entity.getId() != null && entity.getId().equals((String) v.getTag())) {
                                    entity.setLiked(true);
                                    entity.setLikeCount(entity.getLikeCount() + 1);
                                    items.remove(i);
                                    items.add(i, entity);
                                }
                            }
                            // The callback fires after the local update, and notifyDataSetChanged
                            // then redraws the new icon and count.
                            callback.likeCallback((String) v.getTag());
                            notifyDataSetChanged();
                        }
                    }
                });
                // The position is stored on the row so the click handler knows which row was hit.
                // Each rebind refreshes it.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        // Clicking another row moves the selection there. Clicking the expanded
                        // row again sets -1, which collapses it.
                        if (tag != selectedPosition) {
                            selectedPosition = tag;
                        } else {
                            selectedPosition = -1;
                        }
                        // A full refresh is needed because the old and new selected rows both
                        // change view type.
                        notifyDataSetChanged();
                    }
                });
            }

        } else {
            if (items.size() > position) {
                RankEntity entity = items.get(position);
                if (StringUtils.isEmpty(entity.getLogoUrl())) {

                    Glide.with(context).clear(holder.avatar);
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.avatar.setVisibility(View.INVISIBLE);
                    if (!StringUtils.isEmpty(entity.getName()))
                        holder.iconText.setText(entity.getName().toUpperCase().substring(0, 1));
                    holder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35f, context), GradientDrawable.OVAL,
                            0, SkinCompatResources.getColor(context, R.color.theme_color)));
                } else {
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.avatar.setVisibility(View.INVISIBLE);
                    if (!StringUtils.isEmpty(entity.getName()))
                        holder.iconText.setText(entity.getName().toUpperCase().substring(0, 1));
                    holder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35f, context), GradientDrawable.OVAL,
                            0, SkinCompatResources.getColor(context, R.color.theme_color)));

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(35f, context)));
                    Glide.with(context).load(entity.getLogoUrl()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.iconText.setVisibility(View.INVISIBLE);
                            holder.avatar.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).apply(options).into(holder.avatar);
                }
                holder.rankText.setText(String.valueOf(entity.getRank()));
                if (entity.getRank() == 1) {
                    holder.rankText.setText("1");
                    holder.rankText.setBackgroundResource(R.drawable.leader_one1);
                } else if (entity.getRank() == 2) {
                    holder.rankText.setText("2");
                    holder.rankText.setBackgroundResource(R.drawable.leader_two2);
                } else if (entity.getRank() == 3) {
                    holder.rankText.setText("3");
                    holder.rankText.setBackgroundResource(R.drawable.leader_three3);
                } else {
                    holder.rankText.setTextColor(SkinCompatResources.getColor(context, R.color.pk_main_top_text_color));
                    holder.rankText.setBackgroundResource(R.drawable.leader_other);
                }
                holder.nameText.setText(entity.getName());
                holder.valueText.setText(entity.getValue());

                // Plain rows use bg_adapter_color, unlike the expanded row.
                holder.itemLayout.setBackground(ShapeFactory.createShape(0, 0, 0,
                        0, SkinCompatResources.getColor(context, R.color.bg_adapter_color)));

                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        // A plain row expands on click unless its account belongs to the signed-in
                        // user; this handler never selects that user's row. The refresh returns
                        // any previously expanded row to the plain layout.
                        if (!isCurrentUser(items.get(tag).getAccount())) {
                            selectedPosition = tag;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RankHolder result;
        // View type 1 is a plain row, 2 is the like layout, and any other value, which is 0 from
        // getItemViewType, is the placeholder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_leader_game_list, parent, false);
            result = new RankHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_leader_game_like, parent, false);
            result = new LikedHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_null, parent, false);
            result = new NullHolder(itemView);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Counts position 0 as well, so the placeholder takes the place of the first entry and
        // items.get(0) is not displayed.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so position 0 stays the placeholder even when it equals selectedPosition.
        if (position == 0) {
            return 0;
        }
        if (position == selectedPosition) {
            return 2;
        }
        return 1;
    }

    /**
     * Only stores the value. Rows switch layout on the next rebind, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Placeholder row that binds no data.
     */
    public static class NullHolder extends RankHolder {

        public NullHolder(View itemView) {
            super(itemView);
            TextView nullText = itemView.findViewById(R.id.tv_null);
        }
    }

    /**
     * Views shared by the plain and like layouts.
     */
    public static class RankHolder extends RecyclerView.ViewHolder {
        public TextView rankText;
        public TextView nameText;
        public ImageView avatar;
        public TextView valueText;
        public TextView iconText;
        public ConstraintLayout itemLayout;

        public RankHolder(View itemView) {
            super(itemView);

            this.rankText = itemView.findViewById(R.id.tv_sort);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.avatar = itemView.findViewById(R.id.iv_icon);
            this.valueText = itemView.findViewById(R.id.tv_value);
            this.iconText = itemView.findViewById(R.id.tv_icon);
            this.itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Holder for the like layout. The base fields are looked up again here from the same ids.
     */
    public static class LikedHolder extends RankHolder {
        public ImageView likeIcon;
        public TextView likeCount;
        public View likeLayout;

        public LikedHolder(View itemView) {
            super(itemView);
            this.rankText = itemView.findViewById(R.id.tv_sort);
            this.nameText = itemView.findViewById(R.id.tv_name);
            this.avatar = itemView.findViewById(R.id.iv_icon);
            this.valueText = itemView.findViewById(R.id.tv_value);
            this.iconText = itemView.findViewById(R.id.tv_icon);
            this.itemLayout = itemView.findViewById(R.id.layout_item);
            // These three views are looked up only for the like layout that onCreateViewHolder
            // inflates for view type 2.
            this.likeIcon = itemView.findViewById(R.id.iv_like);
            this.likeCount = itemView.findViewById(R.id.like_count);
            this.likeLayout = itemView.findViewById(R.id.layout_like);
        }
    }

    /**
     * Returns false when no user is signed in; otherwise it compares account strings.
     */
    public final boolean isCurrentUser(String account) {
        UserInfo user = DataManager.getInstance().getCurrentUser();
        return user != null && user.getAccount().equals(account);
    }

    /**
     * Receives the id of an entry after that entry has been marked liked in the list.
     */
    public interface LikeCallback {
        void likeCallback(String id);
    }
}
