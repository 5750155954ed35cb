/*
 * Renders a list of StyleBrief dial entries as cells, each with a preview image, a key icon, tag
 * and sale badges, and a price. A tapped entry is reported to a ResultCallback. onCreateViewHolder
 * picks one of three cell layouts from the bound device's screen id, while onBindViewHolder picks
 * the image shape from DialManager's screen checks, so both need to agree on the screen kind. The
 * dials list is shared state: binding may write an entry back at its own index, and click handlers
 * read entries from it through a position stored in a view tag.
 */
package app.dial.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.device.model.ScreenType;
import app.dial.manager.DialManager;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import app.http.api.model.StyleBrief;
import dial.callback.ResultCallback;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class DialListAdapter extends RecyclerView.Adapter<DialListAdapter.DialViewHolder> {

    /**
     * Backing list, held by reference rather than copied; getItemCount treats null as empty, and
     * onBindViewHolder writes purchased entries back into it, so the caller's list is changed in
     * place.
     */
    public List<StyleBrief> dials;
    public Context context;
    public ResultCallback listener;

    /**
     * One holder type serves all three cell layouts, so each layout has to define every id looked
     * up here, or the matching field is null when a row is bound.
     */
    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout iconLayout;
        public TextView priceText;
        public ImageView keyIcon;
        public ImageView dailyIcon;
        public ConstraintLayout saleLayout;
        public TextView saleBigText;
        public TextView saleSmallText;

        public DialViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_device_icon);
            iconLayout = (ConstraintLayout) view.findViewById(R.id.icon_layout);
            priceText = (TextView) view.findViewById(R.id.tv_dial_price);
            dailyIcon = (ImageView) view.findViewById(R.id.iv_daily);
            saleLayout = (ConstraintLayout) view.findViewById(R.id.layout_sale);
            saleBigText = (TextView) view.findViewById(R.id.sale_big_text);
            saleSmallText = (TextView) view.findViewById(R.id.sale_small_text);
            keyIcon = (ImageView) view.findViewById(R.id.iv_key);
        }
    }

    public DialListAdapter(List<StyleBrief> dials, Context context, ResultCallback listener) {
        this.dials = dials;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, final int position) {

        StyleBrief wallPaper = dials.get(position);
        // The position is kept on the tag so the click listener below looks the entry up with
        // dials.get(index) when the tap happens.
        holder.iconLayout.setTag(position);

        // Default background, built with a 10dp dimension and the skin's theme_text_color5 so it
        // follows the active skin; the circular branch replaces it.
        Drawable slHot = ShapeFactory.createShape(0,
                DisplayUtils.dp2px(10.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5));
        holder.icon.setBackground(slHot);

        // Every branch loads getBaseUrl2() plus the entry's pic path and differs only in the
        // transform: 7dp rounded corners here, a circle crop for round screens, and 8dp corners
        // otherwise.
        if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px((float) 7, context)));
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + dials.get(position).getPic())
                    .apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // A failed load sets the CLEAR_IMG preference to true; returning false leaves
                    // Glide's normal failure handling for the target in place.
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    // Returning false lets Glide put the drawable into holder.icon as usual.
                    return false;
                }
            }).into(holder.icon);
        } else if (DialManager.getInstance().isCircularScreen()) {
            // Round screens swap in a background built with a 110dp dimension and shape argument 1
            // in place of the 10dp one set above.
            Drawable shape = ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(110.0F, context), 0, 1, SkinCompatResources.getColor(context, R.color.theme_text_color5));
            holder.icon.setBackground(shape);
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + dials.get(position).getPic())
                    .apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    return false;
                }
            }).into(holder.icon);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px((float) 8, context)));
            Glide.with(context).load(DialManager.getInstance().getBaseUrl2() + dials.get(position).getPic())
                    .apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    return false;
                }
            }).into(holder.icon);
        }

        // An owned dial loses its key: keysType becomes 0 so the key icon below stays hidden, and
        // the entry is removed and re-added at the same index, which leaves the list's size and
        // order unchanged.
        if (new DialManager().isItemPurchased(wallPaper.getId())) {
            wallPaper.setKeysType(0);
            dials.remove(position);
            dials.add(position, wallPaper);
        }

        // keysType 1 shows the key icon over a 19dp shape in watch_face_key_bg; any other value
        // hides it, which also clears a key left visible by a recycled row.
        if (wallPaper.getKeysType() == 1) {
            holder.keyIcon.setVisibility(View.VISIBLE);
            Drawable keyBackground = ShapeFactory.createShape(0,
                    DisplayUtils.dp2px(19.0F, context), 0, 0, SkinCompatResources.getColor(context, R.color.watch_face_key_bg));
            holder.keyIcon.setBackground(keyBackground);
        } else {
            holder.keyIcon.setVisibility(View.GONE);
        }

        // Tag status 0 hides the tag icon. Otherwise an active tag window wins and shows the trial
        // image whatever the status; outside the window, status 1 shows redeem and status 2 shows
        // vip.
        if (wallPaper.getTagStatus() == 0) {
            holder.dailyIcon.setVisibility(View.GONE);
        } else {
            holder.dailyIcon.setVisibility(View.VISIBLE);
            // The window is active only when tagStart is non-zero and strictly before now, and
            // tagEnd is strictly after now; both are compared with System.currentTimeMillis, so
            // they are epoch milliseconds.
            if (wallPaper.getTagStart() != 0 && wallPaper.getTagStart() < System.currentTimeMillis() &&
                    wallPaper.getTagEnd() > System.currentTimeMillis()) {
                holder.dailyIcon.setImageResource(R.drawable.dial_tag_triel);
            } else if (wallPaper.getTagStatus() == 1) {
                holder.dailyIcon.setImageResource(R.drawable.dial_tag_redeem);
            } else if (wallPaper.getTagStatus() == 2) {
                holder.dailyIcon.setImageResource(R.drawable.dial_tag_vip);
            }
        }

        // The sale badge applies only to status 1 inside that same active window. For example,
        // tagType 1 with tagValue 30 shows "30%" over "OFF", tagType 2 and 3 show Hot and New, and
        // 4 or any other type hides the badge.
        if (wallPaper.getTagStatus() == 1 && wallPaper.getTagStart() != 0 && wallPaper.getTagStart() < System.currentTimeMillis() &&
                wallPaper.getTagEnd() > System.currentTimeMillis()) {
            switch (wallPaper.getTagType()) {
                case 1:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText(wallPaper.getTagValue() + "%");
                    holder.saleSmallText.setText("OFF");
                    break;
                case 2:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText("Hot");
                    holder.saleSmallText.setText("");
                    break;
                case 3:
                    holder.saleLayout.setVisibility(View.VISIBLE);
                    holder.saleBigText.setText("New");
                    holder.saleSmallText.setText("");
                    break;
                case 4:
                default:
                    holder.saleLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Outside an active status 1 tag the badge is hidden and the price text is filled. The
            // free check uses currentPrice, which may be the sale price, but the text shows
            // getPrice, the list price.
            holder.saleLayout.setVisibility(View.GONE);
            if (currentPrice(wallPaper) == 0) {   //免费
                holder.priceText.setText("");
            } else {  //价格
                holder.priceText.setText("$ " + wallPaper.getPrice());
            }

        }

        // A fresh listener is set on every bind; it reads the tag instead of capturing position,
        // and does nothing when no callback was supplied.
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer) view.getTag();
                if (listener != null) {
                    listener.onResult(dials.get(index));
                }
            }
        });

    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // With no bound device, the layout is chosen as if the screen id were 2.
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceInfo == null){
            deviceInfo = new DeviceWebInfo();
            deviceInfo.setScreenId(2);
        }

        // SQUARE_240_240 gets the square cell, either circular type gets the round cell, and every
        // other screen type gets the rectangle cell; the view type argument is ignored, so all
        // rows share one layout.
        if (ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.SQUARE_240_240) {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_dial_square, viewGroup, false);
            return new DialViewHolder(rootView);
        } else if (ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_240_240 || ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_360_360) {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_dial_round, viewGroup, false);
            return new DialViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_dial_rectangle, viewGroup, false);
            return new DialViewHolder(rootView);
        }


    }

    @Override
    public int getItemCount() {
        return dials == null ? 0 : dials.size();
    }

    /**
     * Returns salePrice while saleStatus is 1 and now lies strictly between saleStart and saleEnd,
     * otherwise price. For example, status 1 with the window covering now and a salePrice of 0
     * gives 0, so the cell shows no price. Unlike the tag check, a zero saleStart is not excluded
     * here.
     */
    public double currentPrice(StyleBrief dial) {
        double price = 0;
        if (dial.getSaleStatus() == 1 && dial.getSaleStart() < System.currentTimeMillis() &&
                dial.getSaleEnd() > System.currentTimeMillis()) {
            price = dial.getSalePrice();
        } else {
            price = dial.getPrice();
        }
        return price;
    }

}
