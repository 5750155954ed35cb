/*
 * Four-tab bottom bar (data, theme, game, watch) that shows the chosen tab's icon as a looping GIF
 * and the others as still images, and hides tabs whose features are off. onCreateView stores the
 * activity as context and calls initViews. initViews binds the views and listeners, paints the
 * icons with updateTabs(-1) and applies updateTabVisibility. onClick maps a tap to a page index,
 * requires a bound device for game and watch, and hands the index to the main activity.
 * onPositionChanged can trigger the watch tab from code, messages 25 and 32 repost the visibility
 * refresh, and each onStart requests the dial shop list.
 */
package app.home.main;

import android.content.Context;
import android.content.Intent;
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
import app.util.GlideImageLoader;

public class MainBottomFragment extends BaseFragment implements View.OnClickListener {

    public Context context;

    public LinearLayout gameLayout;
    public ConstraintLayout bottomLayout;
    public LinearLayout themeLayout;
    public LinearLayout watchLayout;

    public ImageView dataIcon;
    public ImageView themeIcon;
    public ImageView watchIcon;
    public ImageView gameIcon;

    /**
     * Created lazily on the first updateTabs call and reused after that. It resolves drawable ids
     * by name and loads them into the icons.
     */
    public GlideImageLoader iconLoader;



    /**
     * Page index set in onClick: 0 for data, 1 for theme, 2 for game, 3 for watch. It stays -1
     * until the first tab tap, since onPrepare repaints without assigning it.
     */
    public int currentPage = -1;
    public View leftLine;
    public View rightLine;

    @Override
    public void onPrepare() {
        updateTabs(0);

    }

    @Override
    public void onPositionChanged(int position) {
        super.onPositionChanged(position);
        // Position 3 simulates a tap on the watch icon, so the full onClick path runs: the
        // bound-device check, the currentPage update, the event log and clickPage. The null check
        // covers calls made before initViews has bound the icon.
        if (position == 3) {
            if (watchIcon != null) {
                watchIcon.performClick();
            }
        }
    }

    @Override
    public void onMessageReceived(int what, Object obj) {
        super.onMessageReceived(what, obj);

        // Ignores messages that come before the views exist, since updateTabVisibility touches the
        // layout and line fields.
        if (!isViewReady()) {
            return;
        }

        switch (what) {
            case 32:
            case 25:
                // Defers the refresh to the base-class handler, so it runs on that handler's
                // thread after the current message is handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postRefresh(MainBottomFragment.this);
                    }
                });
                break;
        }

    }

    public static void postRefresh(MainBottomFragment fragment) {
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
            // Without a bound device the scan screen opens and the method returns before
            // clickPage, so currentPage and the icons stay unchanged.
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

        // Runs for repeated taps and for taps on the bar background as well, so the unchanged
        // currentPage, possibly -1, is sent to the main activity again.
        getMainActivity().clickPage(currentPage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom, container, false);
        // context must be set before initViews, because updateTabs(-1) passes it to every icon
        // load.
        this.context = getActivity();
        initViews(view);
        return view;
    }

    public final boolean hasMultipleThemes() {
        ConfigAssetLoader assetLoader = new ConfigAssetLoader();
        LoginConfig loginConfig = assetLoader.parseConfig(getContext());
        // The theme tab counts as enabled only when the parsed config lists two or more themes.
        if (loginConfig.getThemeListConfig().size() > 1) {
            return true;
        }
        return false;
    }

    public final boolean isWatchEnabled() {
        return true;
    }

    public final boolean isGameStoreEnabled() {
        return FeatureBits.isFeatureEnabled(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * Each case sets the target icon as selected and loads it as a looping GIF. It then reloads as
     * a still bitmap only those other icons still flagged selected, so unchanged icons are not
     * reloaded. Case -1 loads all four icons for the first paint. Example: moving from page 0 to 3
     * gives the watch icon the GIF and drops data to a bitmap; theme and game are left alone.
     * Unknown ids do nothing.
     */
    public void updateTabs(int pageId) {
        if (iconLoader == null) {
            iconLoader = new GlideImageLoader();
        }
        switch (pageId) {
            case -1:
                dataIcon.setSelected(true);
                iconLoader.loadLoopingGif(context, iconLoader.getDrawableId("home", context), dataIcon);
                iconLoader.loadBitmap(context, iconLoader.getDrawableId("theme", context), themeIcon);
                iconLoader.loadBitmap(context, iconLoader.getDrawableId("watchface", context), watchIcon);
                iconLoader.loadBitmap(context, iconLoader.getDrawableId("game", context), gameIcon);

                break;
            case 0:
                dataIcon.setSelected(true);
                iconLoader.loadLoopingGif(context, iconLoader.getDrawableId("home", context), dataIcon);

                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("theme", context), themeIcon);
                }

                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("watchface", context), watchIcon);
                }

                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("game", context), gameIcon);
                }

                break;
            case 1:
                themeIcon.setSelected(true);
                iconLoader.loadLoopingGif(context, iconLoader.getDrawableId("theme", context), themeIcon);

                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("home", context), dataIcon);
                }

                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("watchface", context), watchIcon);
                }

                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("game", context), gameIcon);
                }

                break;
            case 2:
                gameIcon.setSelected(true);
                iconLoader.loadLoopingGif(context, iconLoader.getDrawableId("game", context), gameIcon);

                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("home", context), dataIcon);
                }

                if (watchIcon.isSelected()) {
                    watchIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("watchface", context), watchIcon);
                }

                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("theme", context), themeIcon);
                }
                break;
            case 3:
                watchIcon.setSelected(true);
                iconLoader.loadLoopingGif(context, iconLoader.getDrawableId("watchface", context), watchIcon);

                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("home", context), dataIcon);
                }

                if (gameIcon.isSelected()) {
                    gameIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("game", context), gameIcon);
                }

                if (themeIcon.isSelected()) {
                    themeIcon.setSelected(false);
                    iconLoader.loadBitmap(context, iconLoader.getDrawableId("theme", context), themeIcon);
                }
                break;
        }
    }


    /**
     * The count starts at 1 for the data tab, which is never hidden here, and each enabled feature
     * adds one. Because isWatchEnabled always returns true, the result is 2 to 4. The divider
     * lines show only at 2. Example: game store off and one theme gives 2, lines visible. Game
     * store on and three themes gives 4, lines hidden.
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

        // Icons are painted before visibility is set; both need the fields bound just above.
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
        // Fetches the dial shop list, with a null argument, on every start of the fragment,
        // including each return to the foreground.
        DialManager.getInstance().fetchDialShopList(null);
    }


}
