/*
 * Shows AI-generated dial previews in a RecyclerView, and picks a rectangle, round or square item
 * layout from DialManager's screen checks. Each bind turns a PreviewHolder's layer list into a
 * thumbnail bitmap through DialCacheManager and decodes the last layer's file as the icon. On
 * square screens these bitmaps are stored back on the holder so that later binds reuse them.
 * selectedPosition decides which thumbnail gets the highlighted shape background, and
 * setSelectedPosition redraws every item when it changes. Taps are reported to the
 * ProgressCallback and do not change the selection here.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.dial.manager.DialManager;
import app.dial.model.PreviewHolder;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import dial.cache.DialCacheManager;
import dial.cache.LayerItem;
import dial.callback.ProgressCallback;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Ai表盘的适配器
 */
public class AiDialAdapter extends RecyclerView.Adapter<AiDialAdapter.AiDialViewHolder> {

    /**
     * Preview list shared with the caller; the square-screen bind writes cached bitmaps into its
     * holders and re-inserts them at the same index.
     */
    public List<PreviewHolder> items;
    public Context context;
    /**
     * Index of the highlighted item; it starts at 0, so the first preview is highlighted until
     * setSelectedPosition is called.
     */
    public int selectedPosition = 0;

    /**
     * Receives every item tap, with code 2 and the tapped position.
     */
    public ProgressCallback callback;

    public AiDialAdapter(Context context, List<PreviewHolder> previewHolders,ProgressCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedPosition = 0;
        this.items = previewHolders;
    }

    // 获取当前选中的位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public AiDialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; the layout depends only on the screen shape, and the 240x280
        // check takes precedence over the circular one.
        if (DialManager.getInstance().isSquare240x280Screen()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_diy_ai_rectangle, parent, false);
            return new AiDialViewHolder(view);
        }else {
            if (DialManager.getInstance().isCircularScreen()){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_diy_ai_round, parent, false);
                return new AiDialViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_diy_ai_square, parent, false);
                return new AiDialViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(AiDialViewHolder holder, int position) {
        holder.itemView.setTag(position);
        Bitmap bm = null;
        Bitmap iconBm = null;
        // Round screens clip the thumbnail with a 75dp corner radius and compose the bitmap again
        // on every bind.
        if (DialManager.getInstance().isCircularScreen()){
            RequestOptions options =
                    RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(75, HitFitApplication.getInstance())));
            DialCacheManager dialCacheManager = new DialCacheManager();
            bm = dialCacheManager.composeBitmap(items.get(position).getImages(), true);
            List<LayerItem> images = items.get(position).getImages();
            // The last layer's file is decoded as the icon, so each holder needs at least one
            // layer; an empty list makes get(-1) throw.
            iconBm = BitmapFactory.decodeFile(images.get(images.size() - 1).getPath());
            // Thumbnail and icon are set only when both bitmaps decoded with a positive width,
            // otherwise neither view gets a new image; the icon is made visible either way.
            if (bm != null && bm.getWidth() > 0 && iconBm != null && iconBm.getWidth() > 0) {
                Glide.with(context)
                        .load(bm)
                        .apply(options)
                        .into(holder.thumbnail);
                holder.icon.setImageBitmap(iconBm);
            }
            holder.icon.setVisibility(View.VISIBLE);

            // The selected item gets a ShapeFactory shape in theme_text_color4 with the same 75dp
            // radius as the thumbnail; other items get the translate colour as a plain background.
            if (selectedPosition == position) {
                Drawable clickBg = ShapeFactory.createShape(
                        0,
                        DisplayUtils.dp2px(75, context),
                        1,
                        Color.TRANSPARENT,
                        SkinCompatResources.getColor(context, R.color.theme_text_color4));
                holder.thumbnail.setBackground(clickBg);
            } else {
                holder.thumbnail.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
            }
        }else {
            if (DialManager.getInstance().isSquare240x280Screen()){
                // 240x280 screens use an 18.5dp thumbnail radius and a 20dp highlight radius, and
                // like round screens they compose the bitmap again on each bind.
                RequestOptions options =
                        RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(18.5f, HitFitApplication.getInstance())));
                PreviewHolder previewHolder = items.get(position);
                DialCacheManager dialCacheManager = new DialCacheManager();
                bm = dialCacheManager.composeBitmap(previewHolder.getImages(), true);
                List<LayerItem> images = previewHolder.getImages();
                iconBm = BitmapFactory.decodeFile(images.get(images.size() - 1).getPath());
                if (bm != null && bm.getWidth() > 0 && iconBm != null && iconBm.getWidth() > 0) {
                    Glide.with(context)
                            .load(bm)
                            .apply(options)
                            .into(holder.thumbnail);
                    holder.icon.setImageBitmap(iconBm);
                }
                holder.icon.setVisibility(View.VISIBLE);

                if (selectedPosition == position) {
                    Drawable clickBg = ShapeFactory.createShape(
                            0,
                            DisplayUtils.dp2px(20, context),
                            0,
                            Color.TRANSPARENT,
                            SkinCompatResources.getColor(context, R.color.theme_text_color4));
                    holder.thumbnail.setBackground(clickBg);
                } else {
                    holder.thumbnail.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
                }
            }else {
                PreviewHolder previewHolder = items.get(position);
                // Square screens cache the bitmaps: the first bind composes bm and decodes the
                // last layer, then stores them on the holder as icon and background, and later
                // binds read them back. If composeBitmap returned null, getIcon stays null and the
                // next bind composes again.
                if (previewHolder.getIcon()==null){
                    DialCacheManager dialCacheManager = new DialCacheManager();
                    bm = dialCacheManager.composeBitmap(previewHolder.getImages(), true);
                    List<LayerItem> images = items.get(position).getImages();
                    iconBm = BitmapFactory.decodeFile(images.get(images.size() - 1).getPath());
                    previewHolder.setIcon(bm);
                    previewHolder.setBackground(iconBm);
                    // Removing and re-adding the same holder at the same index leaves the list's
                    // size and order unchanged.
                    items.remove(position);
                    items.add(position,previewHolder);
                }else {
                    bm = previewHolder.getIcon();
                    iconBm = previewHolder.getBackground();
                }

                if (bm != null && bm.getWidth() > 0) {
                    // 圆角按 240 像素宽度的整数倍缩放
                    int scale = Math.max(1, bm.getWidth() / 240);
                    RequestOptions options =
                            RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(scale * 9.0f, HitFitApplication.getInstance())))
                                    .skipMemoryCache(false);
                    Glide.with(context)
                            .load(bm)
                            .apply(options)
                            .into(holder.thumbnail);
                }
                // Unlike the other two branches, thumbnail and icon are set separately here, each
                // behind its own width check.
                if (iconBm != null && iconBm.getWidth() > 0) {
                    holder.icon.setImageBitmap(iconBm);
                }
                holder.icon.setVisibility(View.VISIBLE);

                // The highlight radius on square screens is 22dp.
                if (selectedPosition == position) {
                    Drawable clickBg = ShapeFactory.createShape(
                            0,
                            DisplayUtils.dp2px(22, context),
                            0,
                            Color.TRANSPARENT,
                            SkinCompatResources.getColor(context, R.color.theme_text_color4));
                    holder.thumbnail.setBackground(clickBg);
                } else {
                    holder.thumbnail.setBackgroundColor(SkinCompatResources.getColor(context, R.color.translate));
                }
            }
        }

        // The position is captured from this bind. A tap only reports to the callback and redraws;
        // selectedPosition changes only through setSelectedPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCallBacK(2,position);
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedPosition(int position) { //设置当前选中的位置
        selectedPosition =  position;
        // Redrawing all items rebinds both the old and the new selection with the right
        // background.
        notifyDataSetChanged();//刷新Items
    }

    public int getItemCount() {
        return items.size();
    }

    // 使用 Holder 类绑定组件
    public static class AiDialViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView icon;

        /**
         * Every item layout this adapter inflates needs both the iv_device_icon and iv_icon ids.
         */
        public AiDialViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_device_icon);
            icon = view.findViewById(R.id.iv_icon);
        }
    }
}
