/*
 * Four-tab bottom bar (data, theme, game, watch) that marks the chosen tab with a shaped
 * background and hides tabs whose features are off. onCreateView stores the activity as context
 * and calls initViews. initViews binds the views and listeners, paints the icons with
 * updateTabs(-1) and applies updateTabVisibility. onClick turns a tap into a page index, requires
 * a bound device for the game and watch tabs, and passes the index to the main activity.
 * Visibility is recomputed when base-class messages 25 or 32 arrive, and each onStart requests the
 * dial shop list.
 */
package app.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import app.assets.ConfigAssetLoader;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.ModuleType;
import app.dial.manager.DialManager;
import app.user.profile.LoginConfig;
import app.tracking.AnalyticsEvents;
import app.ui.base.BaseFragment;
import app.util2.DisplayUtils;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;

import skin.support.content.res.SkinCompatResources;

public class MainBottomFourFragment extends BaseFragment implements View.OnClickListener {

    public Context context;

    public LinearLayout themeLayout;
    public LinearLayout gameLayout;
    public LinearLayout watchLayout;

    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView watchIcon;

    public ImageView gameIcon;

    public GlideImageLoader iconLoader;

    /**
     * Page index set in onClick: 0 for data, 1 for theme, 2 for game, 3 for watch. It stays -1
     * until the first tab tap; onPrepare repaints without assigning it.
     */
    public int currentPage = -1;
    public ConstraintLayout bottomLayout;
    public View leftLine;
    public View rightLine;


    @Override
    public void onPrepare() {
        updateTabs(0);

    }

    @Override
    public void onMessageReceived(int what, Object obj) {
        super.onMessageReceived(what, obj);

        // Drops messages that arrive before the views exist, since updateTabVisibility
        // dereferences the layout and line fields.
        if (!isViewReady()) {
            return;
        }

        switch (what) {
            case 32:
            case 25:
                // Posts the refresh to the base-class handler instead of running it inline, so it
                // runs on that handler's thread after the current message is handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postRefresh(MainBottomFourFragment.this);
                    }
                });
                break;
        }

    }

    public static void postRefresh(MainBottomFourFragment fragment) {
        fragment.updateTabVisibility();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (currentPage != 0) {
                currentPage = 0;
                updateTabs(0);
                logUserEvent(AnalyticsEvents.HOME_DATA_FRAGMENT);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (currentPage != 1) {
                currentPage = 1;
                updateTabs(1);
                logUserEvent(AnalyticsEvents.HOME_STYLE_FRAGMENT);
            }
        } else if (v.getId() == R.id.game_page) {
            // The game and watch tabs need a bound device. Without one, the scan screen opens and
            // the method returns before clickPage, leaving currentPage and the icons unchanged.
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }

            if (currentPage != 2) {
                currentPage = 2;
                updateTabs(2);
                logUserEvent(AnalyticsEvents.HOME_GAME_FRAGMENT);
            }
        } else if (v.getId() == R.id.watch_page) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }

            if (currentPage != 3) {
                currentPage = 3;
                updateTabs(3);
                logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
            }
        }


        // Reached for all other taps, including repeats of the current tab and taps on the bar
        // background. In those cases the main activity gets currentPage even though nothing
        // changed.
        getMainActivity().clickPage(currentPage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom_four, container, false);
        this.context = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Parses the config asset on each call. Returns true only when the theme list holds two or
     * more entries, so a single theme hides the theme tab.
     */
    public final boolean hasMultipleThemes() {
        ConfigAssetLoader assetLoader = new ConfigAssetLoader();
        LoginConfig loginConfig = assetLoader.parseConfig(getContext());
        if (loginConfig.getThemeListConfig().size() > 1){
            return true;
        }
        return false;
    }

    public final boolean isWatchEnabled() {
        return true;
    }

    /**
     * Delegates to the device feature bits for the watch game store module; this alone decides
     * whether the game tab is shown.
     */
    public final boolean isGameStoreEnabled() {
        return FeatureBits.isFeatureEnabled(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * First clears every selected icon back to the translate color. Then it gives only the target
     * icon the selected flag and a shape background from the main_bottom_bg skin color, with 29 dp
     * converted to pixels. It returns early when the fragment has no context, because the colors
     * are read from it.
     */
    public void updateTabs(int pageId) {
        if (iconLoader == null) {
            iconLoader = new GlideImageLoader();
        }
        if (getContext() == null) {
            return;
        }
        if (dataIcon.isSelected()) {
            dataIcon.setSelected(false);
            dataIcon.setBackgroundColor(getContext().getResources().getColor(R.color.translate));

        }
        if (themeIcon.isSelected()) {
            themeIcon.setSelected(false);
            themeIcon.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }

        if (watchIcon.isSelected()) {
            watchIcon.setSelected(false);
            watchIcon.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }

        if (gameIcon.isSelected()) {
            gameIcon.setSelected(false);
            gameIcon.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }
        // Case -1 also sets all four icon drawables for the first paint. Ids outside -1 to 3 leave
        // every icon unselected after the clearing above.
        switch (pageId) {
            case -1:
                dataIcon.setSelected(true);
                dataIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme));
                watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));
                gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game));
                dataIcon.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg)));

                break;
            case 0:
                dataIcon.setSelected(true);
                dataIcon.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg)));
                break;
            case 1:
                themeIcon.setSelected(true);
                themeIcon.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg)));
                break;
            case 3:
                watchIcon.setSelected(true);
                watchIcon.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg)));
                break;
            case 2:
                gameIcon.setSelected(true);
                gameIcon.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg)));
                break;
        }
    }


    /**
     * The count starts at 1 for the data tab, which this method never hides; each enabled feature
     * shows its layout and adds one. isWatchEnabled always returns true, so the count ranges from
     * 2 to 4. The lines show only at exactly 2. Example: game store off and a single theme gives
     * 1+1=2, lines visible. Game store on and two themes gives 4, lines hidden.
     */
    public final void updateTabVisibility() {
        int enabledFeatureCount = 1;
        boolean isGameStoreEnabled = isGameStoreEnabled();
        boolean isWatchEnabled = isWatchEnabled();
        boolean isThemeEnabled = hasMultipleThemes();
        if (isGameStoreEnabled) {
            gameLayout.setVisibility(View.VISIBLE);
            enabledFeatureCount++;
        } else {
            gameLayout.setVisibility(View.GONE);
        }

        if (isWatchEnabled) {
            watchLayout.setVisibility(View.VISIBLE);
            enabledFeatureCount++;
        } else {
            watchLayout.setVisibility(View.GONE);
        }

        if (isThemeEnabled) {
            themeLayout.setVisibility(View.VISIBLE);
            enabledFeatureCount++;
        } else {
            themeLayout.setVisibility(View.GONE);
        }
        if (enabledFeatureCount == 2) {
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        } else {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }

    }

    public final void initViews(View view) {
        dataIcon = view.findViewById(R.id.data_page);
        themeIcon = view.findViewById(R.id.theme_page);
        gameIcon = view.findViewById(R.id.game_page);
        watchIcon = view.findViewById(R.id.watch_page);

        themeLayout = view.findViewById(R.id.layout_theme_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);

        bottomLayout = view.findViewById(R.id.layout_main_bottom);

        leftLine = view.findViewById(R.id.left);
        rightLine = view.findViewById(R.id.right);
        bottomLayout.setOnClickListener(this);

        dataIcon.setOnClickListener(this);

        themeIcon.setOnClickListener(this);

        gameIcon.setOnClickListener(this);

        watchIcon.setOnClickListener(this);

        // Icons are painted before visibility is applied; both steps need the fields bound above.
        updateTabs(-1);

        updateTabVisibility();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the dial shop list, with a null argument, every time the fragment starts, not
        // only on first creation.
        DialManager.getInstance().fetchDialShopList(null);
    }


}
