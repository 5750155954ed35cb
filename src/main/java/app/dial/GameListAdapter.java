/*
 * Shows a list of GameInfo entries as tappable game pictures and marks the one at selectedPosition
 * with a theme-coloured badge. The row layout is chosen in onCreateViewHolder from the bound
 * watch's ScreenType. Binding instead picks the image transform from DialManager's screen checks,
 * so the two come from separate sources. A tap reads the row index from the icon layout's tag,
 * reports it with layoutMode to the ItemClickListener, and only then records it as the new
 * selection.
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

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so no row is ever bound.
     */
    public List<GameInfo> games;
    public Context context;
    public int selectedPosition = 0;
    /**
     * When null, taps are ignored entirely and the selection never moves.
     */
    public ItemClickListener itemClickListener;
    /**
     * Passed back unchanged as the mode argument of every click callback.
     */
    public int layoutMode = 0;


    /**
     * selectedPosition keeps its initial value of 0, so the first row carries the badge until a
     * tap changes it.
     */
    public GameListAdapter(List<GameInfo> databeans, Context context, int layoutMode, ItemClickListener itemClickListener) {
        this.games = databeans;
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.layoutMode = layoutMode;
    }

    /**
     * Image shape follows the screen: rounded corners of 6.3 dp on square 240x280 and the
     * fallback, circle crop on circular screens. A null url skips loading and clears the image
     * the recycled view held.
     */
    @Override
    public void onBindViewHolder(final GameViewHolder holder, final int position) {
        // Rows are only bound for positions below getItemCount, so the list is non-null here.
        final GameInfo device = games.get(position);
        // Stored so the click handler can read the row index back from the tapped view.
        holder.iconLayout.setTag(position);
        String url = device.getUrl();

        if (DialManager.getInstance().isSquare240x280Screen()) {
            RequestOptions requestOptions;
            // 指定图片变换
            requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(6.3f, context)));

            if (url != null) {
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(holder.icon);

            } else {
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            // Visibility is set in both branches so a recycled holder does not keep the badge of
            // the row it showed before.
            if (selectedPosition == position) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setBackground(
                        ShapeFactory.createShape(0, DisplayUtils.dp2px(19f, context),
                                0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        } else if (DialManager.getInstance().isCircularScreen()) {
            RequestOptions requestOptions1 = RequestOptions.circleCropTransform();

            if (url != null) {

                Glide.with(context)
                        .load(url)
                        .apply(requestOptions1)
                        .into(holder.icon);
            } else {
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            if (selectedPosition == position) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setBackground(
                        ShapeFactory.createShape(0, DisplayUtils.dp2px(19f, context),
                                0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

        } else {
            RequestOptions requestOptions;
            // 指定图片变换
            requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(6.3f, context)));

            if (url != null) {
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(holder.icon);
            } else {
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            if (selectedPosition == position) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectIcon.setBackground(
                        ShapeFactory.createShape(0, DisplayUtils.dp2px(19f, context),
                                0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

        }
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(layoutMode, position);
                    // The selection changes without notifying the adapter, so the badge moves only
                    // when rows are next rebound; with a null listener this step is skipped.
                    selectedPosition = position;
                }
            }
        });
    }

    /**
     * Holds the picture, the clickable container that carries the row tag, and the selection
     * badge.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ConstraintLayout iconLayout;
        public ImageView selectIcon;

        public GameViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            selectIcon = itemView.findViewById(R.id.img_select);
        }
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // With no bound device, a blank DeviceWebInfo with screen id 2 is used, so layout choice
        // still works before any watch is known.
        DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
        if (info == null) {
            info = new DeviceWebInfo();
            info.setScreenId(2);
        }
        // Square 240x240 gets the square layout and either circular size gets the round layout;
        // every other screen type falls through to the rectangle layout.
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
        return games == null ? 0 : games.size();
    }

    /**
     * Called with the adapter's layoutMode and the tapped row index before the adapter updates its
     * own selection.
     */
    public interface ItemClickListener {
        void onItemClick(int mode, int position);
    }

}
