/*
 * Shows game pictures whose source depends on imageMode: mode 1 uses each GameInfo's url and any
 * other mode uses its picUrl. Binding paints a themed background and loads the picture with a crop
 * that follows DialManager's screen kind. It also shows a badge when the entry's hasWatch flag is
 * set, the flag that GameSkinPresenter sets in updateWatchFlags. Row layout comes from the bound
 * watch's ScreenType. Taps report imageMode and the row index and keep no selection state.
 */
package app.dial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.device.model.ScreenType;
import app.dial.manager.DialManager;
import app.gametype.bean.GameInfo;
import app.util.ShapeFactory;
import app.util2.DisplayUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GamePicAdapter extends RecyclerView.Adapter<GamePicAdapter.GameViewHolder> {

    public List<GameInfo> games;
    public Context context;
    public ItemClickListener itemClickListener;
    /**
     * Selects the url field when 1 and picUrl otherwise, and is echoed as the mode of each click
     * callback.
     */
    public int imageMode = 0;

    public GamePicAdapter(List<GameInfo> gameInfos, Context context, int mode, ItemClickListener itemClickListener) {
        this.games = gameInfos;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.imageMode = mode;
    }

    @Override
    public void onBindViewHolder(final GameViewHolder holder, final int position) {
        // Rows are only bound for positions below getItemCount, so the list is non-null here.
        final GameInfo device = games.get(position);
        holder.iconLayout.setTag(position);
        String url;
        if (imageMode == 1) {
            url = device.getUrl();
        } else {
            url = device.getPicUrl();
        }
        // Applied before the url check so every row, including rows with no picture, gets the 10
        // dp themed background; the circular branch below replaces it.
        holder.icon.setBackground(ShapeFactory.createShape(
                0, DisplayUtils.dp2px(10f, context),
                0, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));

        if (url != null) {
            // Corner radius differs by screen: 7 dp on square 240x280, 8 dp on the fallback, and a
            // circle crop on circular screens.
            if (DialManager.getInstance().isSquare240x280Screen()) {
                RequestOptions requestOptions;
                // 指定图片变换
                requestOptions = RequestOptions
                        .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(7f, context)));

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(holder.icon);
            } else if (DialManager.getInstance().isCircularScreen()) {
                // Circular rows replace the background with a shape built from a 110 dp value and
                // different flag arguments, in the same colour.
                holder.icon.setBackground(ShapeFactory.createShape(
                        0, DisplayUtils.dp2px(110f, context),
                        0, 1, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
                RequestOptions requestOptions1;
                requestOptions1 = RequestOptions.circleCropTransform();

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions1)
                        .into(holder.icon);


            } else {
                RequestOptions requestOptions;
                // 指定图片变换
                requestOptions = RequestOptions
                        .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(8f, context)));

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(holder.icon);
            }
        } else {
            // With no url a pending load is cleared and the icon is set to a colour resource, so a
            // recycled row neither keeps nor later receives a previous row's picture.
            Glide.with(context).clear(holder.icon);
            holder.icon.setImageResource(R.color.translate);
        }


        // The badge background is rebuilt on every bind even when the badge ends up hidden;
        // visibility is set in both branches so recycled rows do not keep it.
        holder.watchIcon.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20.0f, context), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        if (device.isHasWatch()) {
            holder.watchIcon.setVisibility(View.VISIBLE);
        } else {
            holder.watchIcon.setVisibility(View.GONE);
        }

        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag set at bind time; a null listener makes the tap do
                // nothing.
                int position = (int) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(imageMode, position);
                }
            }
        });
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Same layout choice as GameListAdapter. Without a bound device a screen id of 2 is used.
        // Square 240x240 gets the square layout, either circular size the round one, and anything
        // else the rectangle.
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info == null) {
            info = new DeviceWebInfo();
            info.setScreenId(2);
        }
        if (ScreenType.valueOf(info.getScreenId()) == ScreenType.SQUARE_240_240) {
            // Create a new view, which defines the UI of the list item
            View layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_game_square, viewGroup, false);
            return new GameViewHolder(layoutView);
        } else if (ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_240_240
                || ScreenType.valueOf(info.getScreenId()) == ScreenType.CIRCULAR_360_360) {

            // Create a new view, which defines the UI of the list item
            View layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_game_round, viewGroup, false);
            return new GameViewHolder(layoutView);

        } else {
            // Create a new view, which defines the UI of the list item
            View layoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_game_rectangle, viewGroup, false);
            return new GameViewHolder(layoutView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return games == null ? 0 : games.size();
    }

    public interface ItemClickListener {
        void onItemClick(int mode, int position);
    }

    /**
     * watchIcon is looked up under the img_select id, the same id GameListAdapter uses for its
     * selection badge.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout iconLayout;
        public ImageView watchIcon;

        public GameViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            watchIcon = itemView.findViewById(R.id.img_select);
        }
    }
}
