/*
 * Drives a four-tab bottom bar with data, theme, game and watch tabs, where the tab icons
 * themselves are the click targets and selection shows as a rounded background rather than an
 * underline. onCreateView stores the activity as context and calls bindViews, which finds the
 * views, registers click listeners, sets the initial icons and highlight, and decides which tabs
 * are visible. A click updates currentPage, redraws the highlight with updatePageSelection, logs
 * an analytics event when the tab changed, and passes the index to the main activity's clickPage.
 * Game and watch tabs open the scan screen when no device is bound. Messages 32 and 25 re-run
 * updateBottomVisibility through the handler.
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

public class BottomThreeFragment extends BaseFragment implements View.OnClickListener {
    public ImageView dataPage;
    public ImageView themePage;
    public ImageView gamePage;
    public ImageView watchPage;
    public Context context;
    /**
     * Index of the last clicked tab: 0 data, 1 theme, 2 game, 3 watch. It is -1 before any click,
     * and onPrepare does not change it.
     */
    public int currentPage = -1;
    public GlideImageLoader pageHelper;

    public ConstraintLayout bottomLayout;
    public LinearLayout themeLayout, gameLayout, watchLayout;
    public View leftLine, rightLine;

    @Override
    public void onPrepare() {
        // Highlights the data tab without touching currentPage.
        updatePageSelection(0);
    }

    @Override
    public void onMessageReceived(int what, Object msg) {
        super.onMessageReceived(what, msg);
        // Skips the update unless isViewReady() is true, so no layout is touched before bindViews
        // has run.
        if (!isViewReady()) {
            return;
        }
        // these messages may change which tabs are available
        if (what == 32||
                what == 25) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postVisibilityUpdate(BottomThreeFragment.this);
                }
            });
        }
    }
    public static void postVisibilityUpdate(BottomThreeFragment fragment) {
        fragment.updateBottomVisibility();
    }
    public BottomThreeFragment() {
    }

    @Override
    public void onClick(View v) {
        // The ids here are the icon views themselves, matching the listeners set in bindViews.
        // Each branch acts only when the tab changes, yet clickPage below runs for every click
        // that does not open the scan screen.
        if (v.getId() == R.id.data_page) {
            if (currentPage != 0) {
                currentPage = 0;
                updatePageSelection(currentPage);
                // 首页
                logUserEvent(AnalyticsEvents.HOME_DATA_FRAGMENT);
            }
        } else if (v.getId() == R.id.theme_page) {
            if (currentPage != 1) {
                currentPage = 1;
                updatePageSelection(currentPage);
                // 风格
                logUserEvent(AnalyticsEvents.HOME_STYLE_FRAGMENT);
            }
        } else if (v.getId() == R.id.game_page) {
            // Without a bound device the scan screen opens and the method returns, leaving
            // currentPage and clickPage untouched.
            if (!WatchController.getInstance().hasBoundDevice()) {
                Intent scanActivitytIntent = new Intent(context, ScanActivity.class);
                startActivity(scanActivitytIntent);
                return;
            }
            if (currentPage != 2) {
                currentPage = 2;
                updatePageSelection(currentPage);
                // 游戏
                logUserEvent(AnalyticsEvents.HOME_GAME_FRAGMENT);
            }
        } else if (v.getId() == R.id.watch_page) {
            if (!WatchController.getInstance().hasBoundDevice()) {
                Intent scanActivitytIntent = new Intent(context, ScanActivity.class);
                startActivity(scanActivitytIntent);
                return;
            }
            if (currentPage != 3) {
                currentPage = 3;
                updatePageSelection(currentPage);
                // 表盘
                logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
            }
        }
        // Clicks on bottomLayout match no branch and reach here with currentPage unchanged.
        getMainActivity().clickPage(currentPage);
    }

    /**
     * Always true, so the watch tab is always shown.
     */
    public final boolean isLayoutEnabled() {
        return true;
    }
    public final boolean isGameStoreEnabled() {
        return FeatureBits.isFeatureEnabled(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * Parses the asset config on each call; the theme tab shows only when more than one theme is
     * listed.
     */
    public final boolean hasMultipleThemes() {
        return new ConfigAssetLoader().parseConfig(getContext()).getThemeListConfig().size() > 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom_three, container, false);
        // context must be set before bindViews, whose initial updatePageSelection(-1) loads icons
        // through it.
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
        // Requests the dial shop list on every start, passing null as its only argument.
        DialManager.getInstance().fetchDialShopList(null);
    }

    /**
     * Clears the highlight first: every selected icon gets the translate color background and
     * loses its selected flag. It then highlights the requested tab with a shape built from a 29dp
     * value and the main_bottom_bg_three skin color. It returns early when getContext() is null,
     * since the colors are read through it. Only -1 changes icons; other indices swap backgrounds
     * only, and an index outside -1 to 3 leaves every tab cleared.
     */
    public void updatePageSelection(int pageIndex) {
        if (pageHelper == null) {
            pageHelper = new GlideImageLoader();
        }
        if (getContext() == null) return;
        if (dataPage.isSelected()) {
            dataPage.setSelected(false);
            dataPage.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }

        if (themePage.isSelected()) {
            themePage.setSelected(false);
            themePage.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }
        if (watchPage.isSelected()) {
            watchPage.setSelected(false);
            watchPage.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }
        if (gamePage.isSelected()) {
            gamePage.setSelected(false);
            gamePage.setBackgroundColor(getContext().getResources().getColor(R.color.translate));
        }
        switch (pageIndex) {
            case 0:
                dataPage.setSelected(true);
                dataPage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg_three)));
                break;
            case 1:
                themePage.setSelected(true);
                themePage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg_three)));
                break;
            case 2:
                gamePage.setSelected(true);
                gamePage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg_three)));
                break;
            case 3:
                watchPage.setSelected(true);
                watchPage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg_three)));
                break;
            // Initial state set by bindViews: loads all four icons through the context field and
            // highlights the data tab the same way case 0 does.
            case -1:
                dataPage.setSelected(true);
                dataPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                themePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme));
                watchPage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));
                gamePage.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game));
                dataPage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(29, getContext()), 0, 0, SkinCompatResources.getColor(getContext(), R.color.main_bottom_bg_three)));
                break;
            default:
                break;
        }
    }
    /**
     * Counts visible tabs from 1 for the always-present data tab, adding one for each enabled
     * optional tab, and shows the dividers only at exactly two. Since isLayoutEnabled is always
     * true, the count is 2 only when the game store is off and at most one theme exists. Otherwise
     * it is 3 or 4 and the dividers are hidden.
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
     * Called from onCreateView once context is set; the closing calls need every field bound
     * first.
     */
    public final void bindViews(View view) {
        dataPage = view.findViewById(R.id.data_page);
        themePage = view.findViewById(R.id.theme_page);
        gamePage = view.findViewById(R.id.game_page);
        watchPage = view.findViewById(R.id.watch_page);

        themeLayout = view.findViewById(R.id.layout_theme_page);
        gameLayout = view.findViewById(R.id.layout_game_page);
        watchLayout = view.findViewById(R.id.layout_watch_page);
        bottomLayout = view.findViewById(R.id.layout_main_bottom);
        leftLine = view.findViewById(R.id.left);
        rightLine = view.findViewById(R.id.right);
        // bottomLayout clicks reach onClick but only trigger clickPage.
        bottomLayout.setOnClickListener(this);
        dataPage.setOnClickListener(this);
        themePage.setOnClickListener(this);
        gamePage.setOnClickListener(this);
        watchPage.setOnClickListener(this);
        updatePageSelection(-1);
        updateBottomVisibility();
    }
}
