/*
 * Builds the watch-face home list as a RecyclerView of sections. Each section is a Classify whose
 * classifyType picks the view type: 2 for a module banner, 0 for the creation card, 3 for a prize
 * section, and any other value for a list section. The constructor inserts a creation entry into
 * the caller's list. onCreateViewHolder turns each type into one of four holders and picks the
 * module layout from the bound device's screen shape. List and prize sections each host a nested
 * three-column grid backed by DialListAdapter. Picking a style there reaches
 * DialActionListener.onStyleSelected and saves the section title in preferences.
 */
package app.dial.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.dial.WatchFaceMoreActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.RankShowActivity;

import app.constant.PrefKeys;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.device.model.ScreenType;
import dial.callback.ResultCallback;
import app.dial.manager.DialManager;
import app.http.api.model.Classify;
import app.http.api.model.StyleBrief;
import app.pk.rank2.RankManager;
import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class DialShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller: the constructor may insert into this same list.
     */
    public List<Classify> items;
    public DialActionListener listener;
    public Context context;

    /**
     * Unlike the constructor, this adds no creation entry, so the card appears only if the new
     * list already holds a type-0 section.
     */
    public void setItems(List<Classify> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public DialShowAdapter(List<Classify> list, DialActionListener listener, Context context) {
        this.context = context;
        this.items = list;
        this.listener = listener;
        // placeholder entry shown as the creation card at position 1
        Classify classify = new Classify();
        classify.setClassifyType(0);
        // A null list becomes empty. add(1, …) needs at least one element, so an empty list gets
        // no card. For example, three sections become four, with the first still at 0 and the card
        // at 1.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() > 0) {
            items.add(1, classify);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The classify type is used directly as the view type, so it must be one of the values
        // that onCreateViewHolder branches on.
        return items.get(position).getClassifyType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // With no bound device, screen id 1 decides the module layout.
        DeviceWebInfo deviceInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceInfo == null) {
            deviceInfo = new DeviceWebInfo();
            deviceInfo.setScreenId(1);
        }
        if (viewType == 2) {
            View view;
            // Circular 240 and 360 screens get the round layout and the 240x240 square gets the
            // square one; every other screen id gets the rectangle layout.
            if (ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_240_240 || ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.CIRCULAR_360_360) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_round_module, parent, false);
            } else if (ScreenType.valueOf(deviceInfo.getScreenId()) == ScreenType.SQUARE_240_240) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_square_module, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_show_rectangle_module, parent, false);
            }
            viewHolder = new ModuleViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_creation, parent, false);
            viewHolder = new CreationViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_prize, parent, false);
            viewHolder = new PrizeViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_list, parent, false);
            viewHolder = new ListViewHolder(view);
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Classify classify = items.get(position);
        Log.v("DEV_TEST", "position = " + items.size());
        if (holder instanceof ModuleViewHolder) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
            moduleViewHolder.itemView.setTag(position);

            // The banner image is the base URL plus the first brief's pic, so a module section
            // needs at least one style brief.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(15, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(DialManager.getInstance().getBaseUrl2() + items.get(position).getStyleBriefs().get(0).getPic())
                    .apply(requestOptions)
                    .into(moduleViewHolder.pic);
            moduleViewHolder.title.setText(classify.getTitle());
            moduleViewHolder.content.setText(classify.getDescription());
            moduleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof CreationViewHolder) {
            CreationViewHolder creationViewHolder = (CreationViewHolder) holder;
            creationViewHolder.title.setText(R.string.dial_diyCreation);

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(15, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance())
                    .load(R.drawable.creation_bg)
                    .apply(requestOptions)
                    .into(creationViewHolder.background);
            // The listener is called without a null check when the creation card is tapped.
            creationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCreationClick();
                }
            });
        } else if (holder instanceof PrizeViewHolder) {
            PrizeViewHolder prizeViewHolder = (PrizeViewHolder) holder;

            // setFlags replaces all paint flags, which drops anti-aliasing, so the next line turns
            // it back on.
            prizeViewHolder.getKey.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            prizeViewHolder.getKey.getPaint().setAntiAlias(true);//抗锯齿
            prizeViewHolder.getKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RankShowActivity.class);
                    context.startActivity(intent);

                }
            });
            int rank;
            // Any failure reading the cached rank shows 0 instead.
            try {
                rank = new RankManager().getCachedRank(context);
            } catch (Exception e) {
                rank = 0;
                e.printStackTrace();
            }
            prizeViewHolder.keyCount.setText(String.valueOf(rank));
            prizeViewHolder.title.setText(items.get(position).getTitle());
            GridLayoutManager layoutManager;
            // A fresh layout manager and adapter are set on each bind because a recycled holder
            // may have shown a different section.
            layoutManager = new GridLayoutManager(context, 3);
            prizeViewHolder.dialList.setLayoutManager(layoutManager);
            prizeViewHolder.dialList.setItemAnimator(new DefaultItemAnimator());
            // Every brief in the prize section is stamped with its classify id before being shown.
            // A null brief list shows no tiles, and unlike the list branch there is no limit
            // of six.
            List<StyleBrief> styleBriefs = new ArrayList<>();
            if (classify.getStyleBriefs() != null) {
                for (int i = 0; i < classify.getStyleBriefs().size(); i++) {
                    StyleBrief styleBrief = classify.getStyleBriefs().get(i);
                    styleBrief.setClassifyId(classify.getClassifyId());
                    styleBriefs.add(styleBrief);
                }
            }
            // The callback captures this bind's position, so the saved title is that of the
            // section at that index in items when the tile is tapped.
            DialListAdapter adapter = new DialListAdapter(styleBriefs, context, new ResultCallback() {
                @Override
                public void onResult(StyleBrief styleBrief) {
                    if (listener != null) {
                        listener.onStyleSelected(styleBrief);
                        // Saved only after onStyleSelected, and only when a listener exists.
                        PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, items.get(position).getTitle());
                    }
                }
            });
            prizeViewHolder.dialList.setAdapter(adapter);
        } else {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            listViewHolder.title.setText(items.get(position).getTitle());
            // Empty content hides the subtitle row; the text is still set either way.
            if (StringUtils.isEmpty(items.get(position).getContent())) {
                listViewHolder.contentText.setVisibility(View.GONE);
            } else {
                listViewHolder.contentText.setVisibility(View.VISIBLE);
            }
            listViewHolder.contentText.setText(items.get(position).getContent());

            GridLayoutManager layoutManager;
            layoutManager = new GridLayoutManager(context, 3);
            listViewHolder.dialList.setLayoutManager(layoutManager);
            listViewHolder.dialList.setItemAnimator(new DefaultItemAnimator());
            List<StyleBrief> styleBriefs = new ArrayList<>();
            if (classify.getStyleBriefs() != null) {
                for (int i = 0; i < classify.getStyleBriefs().size(); i++) {
                    // At most six briefs are stamped and shown. The loop still runs over the rest
                    // but adds nothing.
                    if (styleBriefs.size() < 6) {
                        StyleBrief styleBrief = classify.getStyleBriefs().get(i);
                        styleBrief.setClassifyId(classify.getClassifyId());
                        styleBriefs.add(styleBrief);
                    }
                }
                // More shows only when there are more than six briefs. For example, eight briefs
                // give six tiles and a More link, while exactly six give six tiles and no link.
                if (classify.getStyleBriefs().size() > 6) {
                    listViewHolder.moreText.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.moreText.setVisibility(View.GONE);
                }
            }
            DialListAdapter adapter = new DialListAdapter(styleBriefs, context, new ResultCallback() {
                @Override
                public void onResult(StyleBrief styleBrief) {
                    if (listener != null) {
                        listener.onStyleSelected(styleBrief);
                        PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, items.get(position).getTitle());
                    }
                }
            });
            listViewHolder.dialList.setAdapter(adapter);

            // The whole Classify is tagged, so More sends every brief, not just the six shown.
            listViewHolder.moreText.setTag(classify);
            listViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, WatchFaceMoreActivity.class);
                    // The tagged section goes to WatchFaceMoreActivity as JSON built by Gson under
                    // the "data" extra.
                    intent.putExtra("data", new com.google.gson.Gson().toJson(v.getTag()));
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Banner holder for type 2; the same view IDs are used whichever of the three screen-shape
     * layouts was inflated.
     */
    public static final class ModuleViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView title;
        public TextView content;

        public ModuleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_dialTitle);
            content = itemView.findViewById(R.id.tv_dialContent);
            pic = itemView.findViewById(R.id.iv_dialPic);
        }
    }

    public static final class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView contentText;
        public TextView moreText;
        public RecyclerView dialList;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_dialTitle);
            dialList = itemView.findViewById(R.id.rlv_dial);
            contentText = itemView.findViewById(R.id.tv_dialTitleContent);
            moreText = itemView.findViewById(R.id.tv_more);
        }
    }

    public static final class CreationViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public TextView title;

        public CreationViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_dialTitle);
            background = itemView.findViewById(R.id.iv_bg);
        }
    }

    /**
     * Holder for type 3: the section title, the cached rank count, the link to the rank screen and
     * the nested dial grid.
     */
    public static final class PrizeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView dialList;
        public TextView keyCount;
        public TextView getKey;

        public PrizeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_dialTitle);
            keyCount = itemView.findViewById(R.id.tv_key_count);
            getKey = itemView.findViewById(R.id.tv_get_key);
            dialList = itemView.findViewById(R.id.rlv_dial);
        }
    }

    /**
     * onStyleSelected comes from the nested grids in both list and prize sections; onCreationClick
     * comes from the creation card.
     */
    public interface DialActionListener {
        void onStyleSelected(StyleBrief styleBrief);

        void onCreationClick();
    }
}
