/*
 * Drives a four-tab bottom bar for the home screen, with data, theme, game and watch tabs.
 * onCreateView stores the activity as context and then calls bindViews, which looks up the views,
 * registers this fragment as click listener, styles the underlines and sets the initial selection
 * and tab visibility. A tab click updates currentPage, redraws icons and underlines through
 * updatePageSelection, logs an analytics event when the tab actually changed, and forwards the
 * index to the main activity's clickPage. Game and watch tabs need a bound watch; without one the
 * scan screen opens instead. Messages 32 and 25 re-run updateBottomVisibility through the handler.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import app.util2.DisplayUtils;
import app.util.GlideImageLoader;
import app.util.ShapeFactory;
import app.assets.ConfigAssetLoader;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.ModuleType;
import app.dial.manager.DialManager;
import app.tracking.AnalyticsEvents;
import app.ui.base.BaseFragment;

import skin.support.content.res.SkinCompatResources;

public class BottomOneFragment extends BaseFragment implements View.OnClickListener {
    public ConstraintLayout dataPageLayout;
    public ConstraintLayout themePageLayout;
    public ConstraintLayout gamePageLayout;
    public ConstraintLayout watchPageLayout;
    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView watchPage;
    public Context context;
    /**
     * Index of the last tab picked by a click: 0 data, 1 theme, 2 game, 3 watch. It stays -1 until
     * the first click, and onPrepare does not change it.
     */
    public int currentPage = -1;
    public GlideImageLoader pageHelper;
    /**
     * Underline under each tab; updatePageSelection keeps at most one of them visible.
     */
    public View dataLine, themeLine, gameLine, watchLine;
    public ConstraintLayout bottomLayout;
    /**
     * Containers for the optional tabs and the two divider views that updateBottomVisibility shows
     * or hides.
     */
    public LinearLayout themeLayout, gameLayout, watchLayout;
    public View leftLine, rightLine;

    @Override
    public void onPrepare() {
        // Highlights the data tab but leaves currentPage as it is, so a later click on the data
        // tab still counts as a change and is logged.
        updatePageSelection(0);
    }

    @Override
    public void onMessageReceived(int what, Object msg) {
        super.onMessageReceived(what, msg);
        // Skips the update unless isViewReady() is true, so the layouts bound in bindViews are not
        // touched too early.
        if (!isViewReady()) {
            return;
        }
        // these messages may change which tabs are available
        if (what == 32
                ||
                what == 25) {
            // Posted through the handler, so the visibility update runs later on the handler
            // rather than inside this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postVisibilityUpdate(BottomOneFragment.this);
                }
            });
        }
    }
    /**
     * Static forwarder used by the posted Runnable; it only calls updateBottomVisibility on the
     * given fragment.
     */
    public static void postVisibilityUpdate(BottomOneFragment fragment) {
        fragment.updateBottomVisibility();
    }
    public BottomOneFragment() {
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when the tab differs from currentPage, so re-tapping the current
        // tab neither redraws nor logs, though clickPage below still runs.
        if (v.getId() == R.id.data_page_layout) {
            if (currentPage != 0) {
                currentPage = 0;
                updatePageSelection(currentPage);
                logUserEvent(AnalyticsEvents.HOME_DATA_FRAGMENT);
            }
        } else if (v.getId() == R.id.theme_page_layout) {
            if (currentPage != 1) {
                currentPage = 1;
                updatePageSelection(currentPage);
                logUserEvent(AnalyticsEvents.HOME_STYLE_FRAGMENT);
            }
        } else if (v.getId() == R.id.game_page_layout) {
            // Game and watch tabs need a bound device. Without one the scan screen is started and
            // the method returns before currentPage or clickPage are touched.
            if (!WatchController.getInstance().hasBoundDevice()) {
                Intent scanActivitytIntent = new Intent(context, ScanActivity.class);
                startActivity(scanActivitytIntent);
                return;
            }
            if (currentPage != 2) {
                currentPage = 2;
                updatePageSelection(currentPage);
                logUserEvent(AnalyticsEvents.HOME_GAME_FRAGMENT);
            }
        } else if (v.getId() == R.id.watch_page_layout) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                Intent scanActivitytIntent = new Intent(context, ScanActivity.class);
                startActivity(scanActivitytIntent);
                return;
            }
            if (currentPage != 3) {
                currentPage = 3;
                updatePageSelection(currentPage);
                logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
            }
        }
        // Reached for every click that did not open the scan screen. A click on bottomLayout
        // matches no branch and passes the unchanged currentPage, still -1 if no tab was clicked
        // yet.
        getMainActivity().clickPage(currentPage);
    }


    /**
     * Always true, so the watch tab is always shown and updateBottomVisibility counts at least two
     * tabs.
     */
    public final boolean isLayoutEnabled() {
        return true;
    }
    /**
     * Reads the watch game store feature bit through FeatureBits; this decides whether the game
     * tab is shown.
     */
    public final boolean isGameStoreEnabled() {
        return FeatureBits.isFeatureEnabled(ModuleType.WATCH_GAME_STORE.value());
    }
    /**
     * Parses the asset config on every call and reports whether it lists more than one theme. With
     * zero or one theme the theme tab is hidden.
     */
    public final boolean hasMultipleThemes() {
        return new ConfigAssetLoader().parseConfig(getContext()).getThemeListConfig().size() > 1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom_one, container, false);
        // context must be set before bindViews, because bindViews and updatePageSelection use it
        // to load skinned drawables and colors.
        context = getActivity();
        bindViews(view);

        return view;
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
        // Requests the dial shop list each time the fragment starts, passing null as its only
        // argument.
        DialManager.getInstance().fetchDialShopList(null);
    }

    /**
     * Hides all underlines first, then gives the chosen tab its selected icon and underline. Any
     * other tab still marked selected is switched back to its unselected icon. Only tabs whose
     * selected flag is set are reset, so the flags must stay in step with the icons. An index
     * outside -1 to 3 leaves every underline hidden and the icons unchanged.
     */
    public void updatePageSelection(int pageIndex) {
        if (pageHelper == null) {
            pageHelper = new GlideImageLoader();
        }
        dataLine.setVisibility(View.INVISIBLE);
        gameLine.setVisibility(View.INVISIBLE);
        themeLine.setVisibility(View.INVISIBLE);
        watchLine.setVisibility(View.INVISIBLE);
        switch (pageIndex) {
            // Initial state set by bindViews: marks data selected and sets every other icon to
            // unselected without checking their selected flags.
            case -1:
                dataPage.setSelected(true);
                dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_one));
                watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_one));
                gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_one));
                dataLine.setVisibility(View.VISIBLE);
                break;
            // Example: after a theme click (1) then a data click (0), themePage is still selected,
            // so it is cleared here and given its unselected icon; game and watch are skipped.
            case 0:
                dataPage.setSelected(true);
                dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                dataLine.setVisibility(View.VISIBLE);
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_one));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_one));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_one));
                }
                break;
            case 1:
                themeLine.setVisibility(View.VISIBLE);
                themePage.setSelected(true);
                themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_one));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_one));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_one));
                }
                break;
            case 2:
                gameLine.setVisibility(View.VISIBLE);
                gamePage.setSelected(true);
                gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game));
                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_one));
                }
                if (watchPage.isSelected()) {
                    watchPage.setSelected(false);
                    watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_one));
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_one));
                }
                break;
            case 3:
                watchLine.setVisibility(View.VISIBLE);
                watchPage.setSelected(true);
                watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));

                if (dataPage.isSelected()) {
                    dataPage.setSelected(false);
                    dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_one));
                }
                if (gamePage.isSelected()) {
                    gamePage.setSelected(false);
                    gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_one));
                }
                if (themePage.isSelected()) {
                    themePage.setSelected(false);
                    themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_one));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the game, watch and theme tabs from their checks and counts the visible tabs.
     * The count starts at 1 for the data tab, which is never hidden here, and the two dividers
     * appear only when exactly two tabs are visible. Example: with the game store off and one
     * theme, the count is 1 + 1 (watch) = 2, so the dividers show; with the game store on, the
     * count is 3 and they are hidden.
     */
    public final void updateBottomVisibility() {
        boolean mIsGameStoreOn = isGameStoreEnabled();
        boolean mIsLayoutOn = isLayoutEnabled();
        boolean mHasMultiTheme = hasMultipleThemes();
        int mSumCount = 1;
        if (mIsGameStoreOn) {
            gameLayout.setVisibility(View.VISIBLE);
            mSumCount += 1;
        } else {
            gameLayout.setVisibility(View.GONE);
        }
        if (mIsLayoutOn) {
            watchLayout.setVisibility(View.VISIBLE);
            mSumCount += 1;
        } else {
            watchLayout.setVisibility(View.GONE);
        }
        if (mHasMultiTheme) {
            themeLayout.setVisibility(View.VISIBLE);
            mSumCount += 1;
        } else {
            themeLayout.setVisibility(View.GONE);
        }

        if (mSumCount == 2) {
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        } else {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onCreateView after context is set. The final two calls must come after every
     * view lookup, since both dereference the bound fields.
     */
    public final void bindViews(View view) {
        dataPage = view.findViewById(R.id.data_page);
        watchLine = view.findViewById(R.id.view_bottom_watch);
        gameLine = view.findViewById(R.id.view_bottom_game);
        dataLine = view.findViewById(R.id.view_bottom_data);
        themeLine = view.findViewById(R.id.view_bottom_theme);
        themePage = view.findViewById(R.id.theme_page);
        gamePage = view.findViewById(R.id.game_page);
        watchPage = view.findViewById(R.id.watch_page);
        themeLayout = view.findViewById(R.id.layout_theme_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);
        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        dataPageLayout = view.findViewById(R.id.data_page_layout);
        themePageLayout = view.findViewById(R.id.theme_page_layout);
        gamePageLayout = view.findViewById(R.id.game_page_layout);
        watchPageLayout = view.findViewById(R.id.watch_page_layout);
        leftLine = view.findViewById(R.id.left);
        rightLine = view.findViewById(R.id.right);
        // bottomLayout also gets this listener, and its clicks fall through onClick to clickPage
        // only.
        bottomLayout.setOnClickListener(this);
        dataPageLayout.setOnClickListener(this);
        themePageLayout.setOnClickListener(this);
        gamePageLayout.setOnClickListener(this);
        watchPageLayout.setOnClickListener(this);

        // Each underline gets a shape built from a 2dp value and the skin's theme color.
        dataLine.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(2, context), 0, 0, SkinCompatResources.getColor(context , R.color.theme_color)));
        gameLine.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(2, context), 0, 0, SkinCompatResources.getColor(context , R.color.theme_color)));
        themeLine.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(2, context), 0, 0, SkinCompatResources.getColor(context , R.color.theme_color)));
        watchLine.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(2, context), 0, 0, SkinCompatResources.getColor(context , R.color.theme_color)));
        updatePageSelection(-1);
        updateBottomVisibility();
    }

}
