/*
 * Drives a bottom navigation bar of four tab icons: home, theme, game and watch, indexed 0 to 3. A
 * tap on a tab updates the icons' drawables and tint, logs an analytics event and reports the
 * index to the main activity. The game and watch tabs open the scan screen instead while no device
 * is bound. Which tab layouts are visible depends on a feature bit and on the configured theme
 * count. That visibility is computed when the view is built and again, on the main thread, when
 * message type 32 or 25 arrives. onCreateView must run first, since it sets the context and views
 * all other methods use.
 */
package app.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.device.WatchController;
import app.device.manager.FeatureBits;
import app.device.model.ModuleType;
import app.assets.ConfigAssetLoader;
import app.tracking.AnalyticsEvents;
import app.ui.base.BaseFragment;
import app.pk.rank2.RankManager;

import skin.support.content.res.SkinCompatResources;

public class HomeBottomFragment extends BaseFragment implements View.OnClickListener {
    public Context context;
    /**
     * Tab icons, which double as the click targets matched by id in onClick.
     */
    public ImageView homeIcon, themeIcon, gameIcon, watchIcon;
    /**
     * Containers shown or hidden by updateLayoutVisibility; the home tab has none here and is
     * always counted as visible.
     */
    public LinearLayout themeLayout, gameLayout, watchLayout;

    /**
     * -1 means no tab tapped yet. onPrepare highlights home without changing this field, so a
     * first tap on home still passes the check, selects page 0 and logs the event.
     */
    public int selectedPage = -1;
    public ConstraintLayout bottomLayout;
    /**
     * leftView and rightView are shown only when exactly two tabs are visible.
     */
    public View bottomBg, leftView, rightView;


    public HomeBottomFragment() {
        // Required empty public constructor
    }

    /**
     * Bound to the main looper so onMessageReceived can hand view updates to the UI thread
     * whichever thread delivers the message.
     */
    public Handler mainHandler = new Handler( Looper.getMainLooper() );

    @Override
    public void onPrepare() {
        updateSelectedPage(0);
    }

    @Override
    public void onMessageReceived(int type, Object param) {
        super.onMessageReceived(type, param);
        // Skips messages until the views exist, since the refresh touches layouts found in
        // initViews.
        if( !isViewReady() )
            return;
        // Only these two message types rebuild visibility; any other type gets only the base class
        // handling.
        if( type == 32
                || type == 25 ) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshVisibility(HomeBottomFragment.this);
                }
            });
            return;
        }
    }

    /**
     * Repeating a tap on the current tab skips the update and logging but still reaches clickPage.
     * A tap on the bottom layout matches no id, so it only re-sends the current selectedPage.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.data_page) {
            if (selectedPage != 0) {
                selectedPage = 0;
                updateSelectedPage(selectedPage);
                logUserEvent(AnalyticsEvents.HOME_DATA_FRAGMENT);
            }
        } else if (view.getId() == R.id.theme_page) {
            if (selectedPage != 1) {
                selectedPage = 1;
                updateSelectedPage(selectedPage);
                logUserEvent(AnalyticsEvents.HOME_STYLE_FRAGMENT);
            }
        } else if (view.getId() == R.id.game_page ) {
            // Without a bound watch the scan screen opens and the method returns early, so neither
            // the selection nor clickPage changes.
            if( !WatchController.getInstance().hasBoundDevice() ) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (selectedPage != 2) {
                selectedPage = 2;
                updateSelectedPage(selectedPage);
                logUserEvent(AnalyticsEvents.HOME_GAME_FRAGMENT);
            }
        } else if (view.getId() == R.id.watch_page) {
            if( !WatchController.getInstance().hasBoundDevice() ) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            }
            if (selectedPage != 3) {
                selectedPage = 3;
                updateSelectedPage(selectedPage);
                logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
            }
        }
        // Called after every tap not diverted to scanning; before any tab is chosen it passes -1.
        if( getMainActivity() != null ) {
            getMainActivity().clickPage(selectedPage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_main_bottom_two, container, false);
        // Set before initViews because the drawable and colour lookups there need it.
        context = getActivity();
        initViews(rootView);
        return rootView;
    }

    /**
     * True when the watch game store module bit is on; hides or shows the game tab.
     */
    public final boolean isGameStoreEnabled() {
        return FeatureBits.isFeatureEnabled( ModuleType.WATCH_GAME_STORE.value() );
    }

    public final boolean isWatchEnabled() {
        // Returns true, so the watch tab is always visible and always counted.
        return true;
    }

    /**
     * Parses the asset config on every call; the theme tab shows only with more than one theme,
     * e.g. a list of one gives size 1 and false.
     */
    public final boolean hasMultipleThemes() {
        ConfigAssetLoader loader = new ConfigAssetLoader();
        return loader.parseConfig(getContext()).getThemeListConfig().size() > 1;
    }


    /**
     * First clears all four tints, then gives the chosen icon its selected drawable and the theme
     * colour tint. The other icons get unselected drawables only if their selected flag was set;
     * an icon already unselected keeps its current drawable. Values other than -1 to 3 only clear
     * the tints.
     */
    public void updateSelectedPage(int selectedPage) {
        themeIcon.clearColorFilter();
        homeIcon.clearColorFilter();
        watchIcon.clearColorFilter();
        gameIcon.clearColorFilter();
        // The initial state: home is flagged selected and every other icon gets its unselected
        // drawable unconditionally, without their flags being touched.
        if (selectedPage == -1) {
            homeIcon.setSelected(true);
            homeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
            themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_two));
            watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_two));
            gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_two));
            homeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
        } else {
            switch (selectedPage) {
                case 3:
                    watchIcon.setSelected(true);
                    watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));
                    watchIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
                    if (homeIcon.isSelected()) {
                        homeIcon.setSelected(false);
                        homeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_two));
                    }
                    if (gameIcon.isSelected()) {
                        gameIcon.setSelected(false);
                        gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_two));
                    }
                    if (themeIcon.isSelected()) {
                        themeIcon.setSelected(false);
                        themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_two));
                    }


                    break;
                case 2:
                    gameIcon.setSelected(true);
                    gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game));
                    gameIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
                    if (homeIcon.isSelected()) {
                        homeIcon.setSelected(false);
                        homeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_two));
                    }
                    if (watchIcon.isSelected()) {
                        watchIcon.setSelected(false);
                        watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_two));
                    }
                    if (themeIcon.isSelected()) {
                        themeIcon.setSelected(false);
                        themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_two));
                    }

                    break;
                case 1:
                    themeIcon.setSelected(true);
                    themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme));
                    themeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));
                    if (homeIcon.isSelected()) {
                        homeIcon.setSelected(false);
                        homeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_two));
                    }
                    if (watchIcon.isSelected()) {
                        watchIcon.setSelected(false);
                        watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_two));
                    }
                    if (gameIcon.isSelected()) {
                        gameIcon.setSelected(false);
                        gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_two));
                    }


                    break;
                case 0:
                    homeIcon.setSelected(true);
                    homeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                    homeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_color));

                    if (themeIcon.isSelected()) {
                        themeIcon.setSelected(false);
                        themeIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.theme_unselect_two));
                    }
                    if (watchIcon.isSelected()) {
                        watchIcon.setSelected(false);
                        watchIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_two));
                    }
                    if (gameIcon.isSelected()) {
                        gameIcon.setSelected(false);
                        gameIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.game_unselect_two));
                    }

                    break;
            }
        }
    }

    /**
     * Static entry used by the posted Runnable; it only forwards to the instance method.
     */
    public static void refreshVisibility(HomeBottomFragment fragment) {
        fragment.updateLayoutVisibility();
    }

    /**
     * Counting starts at 1 for home. For example, game off, watch on and one theme gives 2, so the
     * spacer views show; with all three tabs on the count is 4 and they hide.
     */
    public final void updateLayoutVisibility() {
        boolean gameStoreEnabled = isGameStoreEnabled();
        boolean watchEnabled = isWatchEnabled();
        boolean themeEnabled = hasMultipleThemes();
        int visibileCount = 1;

        if( gameStoreEnabled ) {
            gameLayout.setVisibility(View.VISIBLE);
            visibileCount++;
        }
        else
            gameLayout.setVisibility(View.GONE);
        if( watchEnabled ) {
            watchLayout.setVisibility(View.VISIBLE);
            visibileCount++;
        }
        else
            watchLayout.setVisibility(View.GONE);
        if( themeEnabled ) {
            themeLayout.setVisibility(View.VISIBLE);
            visibileCount++;
        }
        else
            themeLayout.setVisibility(View.GONE);
        if( visibileCount == 2 ) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
        else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
    }

    public final void initViews(View rootView) {
        bottomBg = rootView.findViewById(R.id.layout_bottom_bg);
        homeIcon = rootView.findViewById(R.id.data_page);
        themeIcon = rootView.findViewById(R.id.theme_page);
        gameIcon = rootView.findViewById(R.id.game_page);
        watchIcon = rootView.findViewById(R.id.watch_page);
        themeLayout = rootView.findViewById(R.id.layout_theme_page);
        gameLayout = rootView.findViewById(R.id.layout_game_page);
        watchLayout = rootView.findViewById(R.id.layout_watch_page);
        bottomLayout = rootView.findViewById(R.id.layout_main_bottom);
        leftView = rootView.findViewById( com.boston.fit.R.id.left );
        rightView = rootView.findViewById( com.boston.fit.R.id.right );
        // The bottom layout shares this listener; its id matches no tab branch in onClick.
        bottomLayout.setOnClickListener(this);


        homeIcon.setOnClickListener(this);
        themeIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        watchIcon.setOnClickListener(this);
        // Background built by ShapeFactory from transparent colours, a 35 dp size converted to
        // pixels, and the skin's bottom bar colour.
        bottomBg.setBackground(ShapeFactory.createShape(Color.TRANSPARENT, DisplayUtils.dp2px(35.0F, context), Color.TRANSPARENT, Color.TRANSPARENT, SkinCompatResources.getColor(context, R.color.home_bottom_bg_color)));
        // Highlights home before visibility is worked out, matching the -1 state of selectedPage.
        updateSelectedPage(-1);
        updateLayoutVisibility();
        // Starts a rank load each time the view is created, passing null as the second argument.
        RankManager rankManager = new RankManager();
        rankManager.startRankLoad(context,null);

    }
}
