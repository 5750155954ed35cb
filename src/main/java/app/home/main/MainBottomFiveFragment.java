/*
 * Three-tab bottom bar (data, dial, personal) that swaps each tab's icon between selected and
 * unselected skin drawables and reports the chosen page index to the main activity. onCreateView
 * stores the activity as context and calls initViews. initViews binds the icons to onClick, paints
 * the first state with updateTabs(-1) and starts a rank load. onClick picks a target page, stores
 * it in currentPage, repaints through updateTabs and logs an analytics event only when the page
 * actually changes. The dial tab needs a bound watch; without one it opens the scan screen.
 */
package app.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import app.user.profile.LoginConfig;
import app.pk.rank2.RankManager;
import app.tracking.AnalyticsEvents;
import app.ui.base.BaseFragment;
import app.user.profile.UserProfile;

import skin.support.content.res.SkinCompatResources;

public class MainBottomFiveFragment extends BaseFragment implements View.OnClickListener {

    public Context context;

    public ConstraintLayout bottomLayout;

    public ImageView dataIcon;
    public ImageView dialIcon;

    public ImageView myIcon;

    /**
     * Page index last chosen in onClick: 0 for data, 3 or 5 for dial, 4 for personal. It stays -1
     * until the first tab tap, because neither onPrepare nor initViews assigns it.
     */
    public int currentPage = -1;

    public MainBottomFiveFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPrepare() {
        // Paints the data tab as selected without setting currentPage, so a first tap on the data
        // tab is still treated as a change and is logged.
        updateTabs(0);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.data_page) {
            if (currentPage != 0) {
                currentPage = 0;
                updateTabs(0);
                logUserEvent(AnalyticsEvents.HOME_DATA_FRAGMENT);
            }
        } else if (v.getId() == R.id.dial_page) {
            // With no bound watch the scan screen opens and the method returns before clickPage,
            // so currentPage and the icons keep their state.
            if (!WatchController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(context, ScanActivity.class));
                return;
            } else {
                // The dial tab maps to page 3 by default and to page 5 when the config profile has
                // watchfaceSrc 2. Both pages draw the same dial icon in updateTabs; only the index
                // sent to the main activity differs. Example: with watchfaceSrc 2 and currentPage
                // 0, currentPage becomes 5.
                if (!isWatchfaceDeviceSet()) {
                    if (currentPage != 3) {
                        currentPage = 3;
                        updateTabs(3);
                        logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
                    }
                } else if (currentPage != 5) {
                    currentPage = 5;
                    updateTabs(5);
                    logUserEvent(AnalyticsEvents.HOME_WATCH_FRAGMENT);
                }
            }


        } else if (v.getId() == R.id.my_page) {
            if (currentPage != 4) {
                currentPage = 4;
                updateTabs(4);
            }
        }
        // Also runs for repeated taps on the current tab and for taps on the bar background, which
        // matches no icon id. In those cases the unchanged currentPage, possibly -1, is sent
        // again.
        if (getMainActivity() != null) {
            getMainActivity().clickPage(currentPage);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_main_bottom_five, container, false);
        // context must be set before initViews, because updateTabs(-1) there loads skin drawables
        // through it.
        this.context = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Parses the config asset again on every call. Returns true only when the config, its other
     * profile and a watchfaceSrc of 2 are all present, and false on any null along the way.
     */
    public final boolean isWatchfaceDeviceSet(){
        boolean flag = false;
        ConfigAssetLoader assetLoader = new ConfigAssetLoader();
        LoginConfig loginConfig = assetLoader.parseConfig(getContext());
        if (loginConfig != null) {
            UserProfile userProfile = loginConfig.getOther();
            if (userProfile != null && userProfile.getWatchfaceSrc() == 2) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Case -1 sets all three icons directly for the first paint. The other cases only swap icons
     * whose selected flag is set, so that flag must keep matching the drawable shown. Ids such as
     * 1 or 2 change nothing.
     */
    public void updateTabs(int pageId) {
        switch (pageId) {
            case -1:
                dataIcon.setSelected(true);
                dataIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                dialIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_five));
                myIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.personal_unselect_five));
                break;
            case 0:
                dataIcon.setSelected(true);
                dataIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home));
                if (dialIcon.isSelected()) {
                    dialIcon.setSelected(false);
                    dialIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_five));
                }
                if (myIcon.isSelected()) {
                    myIcon.setSelected(false);
                    myIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.personal_unselect_five));
                }
                break;
            case 3:
            case 5:
                dialIcon.setSelected(true);
                dialIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface));
                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_five));
                }
                if (myIcon.isSelected()) {
                    myIcon.setSelected(false);
                    myIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.personal_unselect_five));
                }
                break;

            case 4:
                myIcon.setSelected(true);
                myIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.personal));

                if (dataIcon.isSelected()) {
                    dataIcon.setSelected(false);
                    dataIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.home_unselect_five));
                }

                if (dialIcon.isSelected()) {
                    dialIcon.setSelected(false);
                    dialIcon.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.watchface_unselect_five));
                }
                break;
        }
    }

    public final void initViews(View view) {
        View homeLayout = view.findViewById(R.id.layout_bottom_bg);
        dataIcon = view.findViewById(R.id.data_page);
        dialIcon = view.findViewById(R.id.dial_page);
        myIcon = view.findViewById(R.id.my_page);
        LinearLayout dialLayout = view.findViewById(R.id.layout_dial);
        LinearLayout myLayout = view.findViewById(R.id.layout_my);
        bottomLayout = view.findViewById(R.id.layout_main_bottom);

        View leftLine = view.findViewById(R.id.left);
        View rightLine = view.findViewById(R.id.right);

        bottomLayout.setOnClickListener(this);

        dataIcon.setOnClickListener(this);
        dialIcon.setOnClickListener(this);

        myIcon.setOnClickListener(this);

        updateTabs(-1);

        RankManager rankManager = new RankManager();
        // Called from initViews, so a rank load starts, with a null second argument, each time the
        // view is rebuilt.
        rankManager.startRankLoad(context, null);

    }
}
