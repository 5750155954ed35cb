/*
 * Shows family members in a RecyclerView, with one row per member showing the bound device, an
 * avatar, and edit, switch and delete controls. Clicks on these controls go to an
 * OnFamilyActionListener. getItemViewType marks members without a member id, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder looks up the bound device
 * through DataManager on every bind, then either loads the avatar with Glide or draws an initial.
 * It tags each clickable view with its UserInfo so the listener receives that row's member. The
 * constructor sets the list, context and listener once, and they are held in public fields.
 */
package family.list;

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util.StringUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * The adapter keeps a reference to the caller's list rather than a copy, so changes to items show
 * only after the usual RecyclerView notify calls.
 */
public class FamilyListAdapter extends RecyclerView.Adapter<FamilyListAdapter.FamilyViewHolder> {

    /**
     * May be null; every click handler checks it first, so a null listener leaves the controls
     * without effect.
     */
    public OnFamilyActionListener listener;
    public List<UserInfo> items;
    public Context context;

    public FamilyListAdapter(Context context, List<UserInfo> items, OnFamilyActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FamilyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 0 (a member with a member id) gets adapter_family_list, and any other type
        // gets adapter_family_list2. In practice the other type is 1, for an empty member id. Both
        // layouts use FamilyViewHolder, so both are searched for the same view ids.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_family_list, viewGroup, false);
            FamilyViewHolder viewHolder = new FamilyViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_family_list2, viewGroup, false);
            FamilyViewHolder viewHolder = new FamilyViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyViewHolder viewHolder, int position) {
        // A position past the end of the list binds nothing, and a recycled holder keeps whatever
        // it showed before.
        if (items.size() > position) {
            UserInfo userInfo = items.get(position);

            //获取绑定的设备信息
            DeviceInfo deviceInfo = DataManager.getInstance().getBoundDeviceByUser(userInfo.getUserId());
            // The device comes from DataManager on each bind and is not cached in the adapter.
            // With no bound device, both the name line and the id line show the same unbound text.
            if (deviceInfo != null) {
                viewHolder.deviceNameText.setText(deviceInfo.getDeviceName());
                viewHolder.deviceMacText.setText(deviceInfo.getDeviceId());
            } else {
                viewHolder.deviceNameText.setText(context.getResources().getString(R.string.family_main_unbound));
                viewHolder.deviceMacText.setText(context.getResources().getString(R.string.family_main_unbound));
            }

            // An empty member id hides the edit control; the same test selects layout type 1 in
            // getItemViewType.
            if (StringUtils.isEmpty(userInfo.getMemberId())) {
                viewHolder.editText.setVisibility(View.GONE);
            } else {
                viewHolder.editText.setVisibility(View.VISIBLE);
            }

            viewHolder.nameText.setText(items.get(position).getLastName());
            // With an icon URL, the image view is shown and Glide loads the URL cropped to a
            // circle. The initial is set INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if (!StringUtils.isEmpty(userInfo.getIconUrl())) {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                viewHolder.iconText.setVisibility(View.INVISIBLE);

                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(context)
                        .load(userInfo.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, which lets Glide continue its normal
                            // handling of the result.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options)
                        .into(viewHolder.iconImage);
            } else {
                // Without a URL, the avatar becomes a text initial drawn on a ShapeFactory
                // background tinted with theme_color.
                viewHolder.iconImage.setVisibility(View.INVISIBLE);
                viewHolder.iconText.setVisibility(View.VISIBLE);
                viewHolder.iconText.setTextColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                if (!StringUtils.isEmpty(userInfo.getLastName())) {
                    // Takes the first letter after upper-casing, so "smith" gives "S". An empty
                    // name skips this step, so substring(0, 1) never runs on an empty string.
                    viewHolder.iconText.setText(userInfo.getLastName().toUpperCase().substring(0, 1));
                }
                viewHolder.iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            }

            // The click handler reads the member back from the view's tag when the click happens,
            // so it gets the item bound most recently to this holder.
            viewHolder.editText.setTag(items.get(position));
            viewHolder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.editClick((UserInfo) v.getTag());
                    }
                }
            });

            // Uses the same tag pattern as edit; switchClick receives the tagged member.
            viewHolder.switchText.setTag(items.get(position));
            viewHolder.switchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.switchClick((UserInfo) v.getTag());
                    }
                }
            });

            viewHolder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The whole delete layout carries the tag and the click, which goes to
            // listener.delete. The delete label inside it is styled on its own below, using the
            // delete_alert color.
            viewHolder.deleteLayout.setTag(items.get(position));
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.delete((UserInfo) v.getTag());
                    }
                }
            });
            viewHolder.deleteText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, context), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no positions and the other methods
        // never dereference it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only for an in-range member with an empty member id; everything else,
        // including out-of-range positions, returns 0.
        if (items.size() > position) {
            UserInfo userInfo = items.get(position);
            if (StringUtils.isEmpty(userInfo.getMemberId())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not repeat
     * findViewById. The same ids are read from either family layout.
     */
    public static class FamilyViewHolder extends RecyclerView.ViewHolder {

        public TextView iconText;
        public TextView nameText;
        public TextView switchText;
        public TextView editText;
        public ImageView iconImage;
        public ConstraintLayout currentLayout;
        public ConstraintLayout deleteLayout;
        public TextView deleteText;

        public TextView deviceNameText;
        public TextView deviceMacText;

        public FamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            iconText = itemView.findViewById(R.id.tv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            switchText = itemView.findViewById(R.id.tv_switch);
            editText = itemView.findViewById(R.id.tv_edit);
            iconImage = itemView.findViewById(R.id.iv_icon);
            currentLayout = itemView.findViewById(R.id.layout_current);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            deleteText = itemView.findViewById(R.id.tv_delete);
            deviceNameText = itemView.findViewById(R.id.tv_device_name);
            deviceMacText = itemView.findViewById(R.id.tv_device_mac);
        }
    }

    /**
     * Callbacks for the three row actions; each receives the UserInfo tagged on the clicked view.
     */
    public interface OnFamilyActionListener {
        void switchClick(UserInfo userInfo);

        void editClick(UserInfo userInfo);

        void delete(UserInfo userInfo);
    }
}
