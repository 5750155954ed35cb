/*
 * Shows the watch-face store: a horizontal tag strip (itemList with SortTypeAdapter over
 * dialItems) above a vertical category list (dialList with DialShowAdapter over categories), both
 * filled from the DialManager singleton for the tag at selectedIndex. onResume runs loadDialData,
 * and becoming visible runs resetAndReload; both end in refreshDials, which moves the tag
 * selection and re-binds categories only when their content changed. Tag taps arrive through
 * onCallBacK and style taps through onStyleSelected, where key-locked styles go through unlockDial
 * and then fetchKeysAndRefresh. EventBus subscriptions are held from onCreateView until onDestroy,
 * which also logs the time spent on the page.
 */
package app.dial.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.dial.NewMyWatchFaceActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceRankActivity;
import com.dorlebex.hitfitpro.dial.view.TitleBgView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import androidx.recyclerview.widget.DefaultItemAnimator;
import com.google.gson.Gson;
import app.session.AppSession;
import app.util.DialogManager;
import app.util.StringUtils;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.device.WatchController;
import app.constant.PrefKeys;
import app.util2.PrefsUtils;
import app.dial.adapter.DialShowAdapter;
import app.dial.adapter.SortTypeAdapter;
import app.dial.manager.DialManager;
import app.dial.state.Marker;
import app.http.HttpRequester.ResultCallback;
import app.http.api.model.Classify;
import app.http.api.model.StyleBrief;
import app.http.api.model.TagInfo;
import app.model.LabeledValue;
import app.pay.PostPayLogger;
import app.pay.model.DialUnlockRequest;
import app.pk.rank2.OnRankLoadedListener;
import app.pk.rank2.RankManager;
import app.ui.base.LoadingDialogFragment;
import dial.callback.ProgressCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class DialListFragment extends LoadingDialogFragment implements View.OnClickListener, DialShowAdapter.DialActionListener, ProgressCallback {
    public ImageView shareButton, rankButton;
    public TitleBgView titleBar;
    public ConstraintLayout bgColorLayout, noDataTip;
    public ImageView bgImage;
    /**
     * Backing list handed to DialShowAdapter; loadDialData clears and refills it in place, so the
     * adapter sees the new content after notifyDataSetChanged.
     */
    public List<Classify> categories = new ArrayList<Classify>();
    public RecyclerView dialList, itemList;
    /**
     * Position of the chosen tag; refreshDials resets it to 0 when it is not below the current tag
     * count.
     */
    public int selectedIndex = 0;
    public SortTypeAdapter itemAdapter;
    /**
     * Tags shown in the strip; loadDialData and refreshDials replace this reference with
     * DialManager's tag list, and refreshDials also passes that list to itemAdapter.setItems.
     */
    public List<TagInfo> dialItems = new ArrayList<TagInfo>();
    public LinearLayoutManager itemLayoutManager;
    public DialShowAdapter dialAdapter;
    public LinearLayoutManager dialLayoutManager;
    /**
     * Kept as a field because the confirm handler in onStyleSelected reads it after the dialog
     * closes, not when the dialog is built.
     */
    public int keysCount = 0;
    /**
     * startTime2 is set when the view is created and endTime2 in onDestroy; logStayEvent reports
     * both and their difference in milliseconds.
     */
    public long startTime2;
    public long endTime2;
    /**
     * Created lazily in onCreateView only when a Context is available; logStayEvent skips logging
     * while it is null.
     */
    public FirebaseAnalytics analytics2;

    public DialListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dial, container, false);
        dialList = view.findViewById(R.id.rlv_dial);
        itemList = view.findViewById(R.id.rlv_item);
        noDataTip = view.findViewById(R.id.layout_noDataTip);
        ConstraintLayout titleLayout = view.findViewById(R.id.ly_title);

        bgColorLayout = view.findViewById(R.id.layout_bg_color);
        bgImage = view.findViewById(R.id.iv_bg_img);
        shareButton = view.findViewById(R.id.iv_share);

        titleBar = view.findViewById(R.id.view_title_bg);
        rankButton = view.findViewById(R.id.iv_rank);

        shareButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        rankButton.setVisibility(View.VISIBLE);

        // Start of the stay period that onDestroy reports through logStayEvent.
        startTime2 = System.currentTimeMillis();

        // onCreateView can run again for the same fragment instance, and EventBus rejects
        // registering the same subscriber twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Icon tints come from the skin library so they follow the active theme rather than a
        // fixed colour.
        shareButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.theme_text_color));
        rankButton.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.theme_text_color));


        if (analytics2 == null) {
            if (getContext() != null) {
                analytics2 = FirebaseAnalytics.getInstance(getContext());

            }
        }
        Log.d("marlo", "onHiddenChanged: ");

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // End time is taken after unregistering and just before logging, so the reported stay
        // covers view creation up to destruction.
        endTime2 = System.currentTimeMillis();
        logStayEvent("watch_face_page_stay");

    }

    /**
     * Rebuilds both adapters and layout managers from scratch, fills categories for the current
     * tag, then calls refreshDials to sync the strip. When DialManager has classifies but none for
     * this tag, it shows the empty tip and returns before refreshDials; with no classifies at all
     * it shows the tip and still refreshes.
     */
    public final void loadDialData() {
        // Device queries and preference writes run on a background thread; the dial flag list is
        // stored only when the device returns a non-null list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrefsUtils.putInt2(HitFitApplication.getInstance(), PrefKeys.MY_WATCH_ELECTRIC_QUANTITY, AppSession.getAppContext().getDeviceManager().getBatteryLevel());

                List<Byte> list = AppSession.getAppContext().getDeviceManager().getDialBinFlags();
                if (list != null) {
                    PrefsUtils.putObject(HitFitApplication.getInstance(), PrefKeys.MY_PUSH_WATCH_POSITION_VALUE, list);
                }
            }
        }).start();

        dialAdapter = new DialShowAdapter(categories, this, getContext());
        dialList.setAdapter(dialAdapter);
        dialLayoutManager = new LinearLayoutManager(getContext());
        dialLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dialList.setLayoutManager(dialLayoutManager);
        dialList.setItemAnimator(new DefaultItemAnimator());


        itemAdapter = new SortTypeAdapter(dialItems, getContext(), this);
        itemList.setAdapter(itemAdapter);
        itemLayoutManager = new LinearLayoutManager(getContext());
        itemLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemList.setLayoutManager(itemLayoutManager);
        itemList.setItemAnimator(new DefaultItemAnimator());

        // The new adapter already holds this list, so clearing it first means an empty result
        // leaves the category list empty instead of stale.
        categories.clear();
        if (DialManager.getInstance() != null && DialManager.getInstance().getClassifies2() != null && DialManager.getInstance().getClassifies2().size() > 0) {
            noDataTip.setVisibility(View.GONE);
            List<Classify> items = DialManager.getInstance().getClassifiesForTag(selectedIndex);
            if (items != null && items.size() != 0) {
                categories.addAll(items);
                dialAdapter.notifyDataSetChanged();

                dialItems = DialManager.getInstance().getTagList();
                itemAdapter.notifyDataSetChanged();


            } else {
                noDataTip.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }

        refreshDials(selectedIndex);

    }

    public String lastCategoriesJson = "";

    /**
     * Scrolls the strip near the requested tag, stores it as selectedIndex, then pushes
     * DialManager's tag list into itemAdapter. Returns early, after updating selectedIndex, when
     * the tag list is null or empty.
     */
    public final void refreshDials(int selectedPackageIndex) {

        // Scrolls one past the target so the following tag is also visible: with 5 tags, index 2
        // scrolls to 3, while index 4 scrolls to 4 because 5 is out of range. Index 0 does not
        // scroll.
        if (selectedPackageIndex != 0) {
            if (dialItems != null && dialItems.size() > 0) {
                if (selectedPackageIndex + 1 < dialItems.size()) {
                    itemList.smoothScrollToPosition(selectedPackageIndex + 1);
                } else {
                    itemList.smoothScrollToPosition(selectedPackageIndex);
                }

            }
        }

        selectedIndex = selectedPackageIndex;

        if (DialManager.getInstance().getTagList() == null) {
            return;
        }
        if (DialManager.getInstance().getTagList().size() == 0) {
            return;
        }

        if (DialManager.getInstance().getTagList().size() <= selectedIndex) {
            selectedIndex = 0;
        }
        dialItems = DialManager.getInstance().getTagList();

        if (itemAdapter != null) {
            itemAdapter.setItems(DialManager.getInstance().getTagList());
            itemAdapter.setSelectedPosition(selectedPackageIndex);

            itemAdapter.notifyDataSetChanged();

        }
        // Serialising categories with Gson gives a content comparison, so the category adapter is
        // re-bound only when the list differs from the previous call; an unchanged list is not
        // redrawn.
        String categoriesJson = new Gson().toJson(categories);

        if (dialAdapter != null && !lastCategoriesJson.equals(categoriesJson)) {
            dialAdapter.setItems(categories);

            dialAdapter.notifyDataSetChanged();

        }
        // Stored even when the adapter is null, so a later call with the same content skips the
        // re-bind.
        lastCategoriesJson = categoriesJson;


    }

    /**
     * Only toggles the empty tip: it is hidden when DialManager has classifies and the selected
     * tag has at least one, and shown otherwise. The adapters are not touched.
     */
    public void updateEmptyView() {
        if (DialManager.getInstance() != null && DialManager.getInstance().getClassifies2() != null && DialManager.getInstance().getClassifies2().size() > 0) {
            noDataTip.setVisibility(View.GONE);
            List<Classify> items = DialManager.getInstance().getClassifiesForTag(selectedIndex);
            if (items == null || items.size() == 0) {
                noDataTip.setVisibility(View.VISIBLE);
            }


        } else {
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the fragment becomes visible: clears the image disk cache if requested, asks
     * DialManager to fetch the shop list, then refreshes the strip and the empty tip from the data
     * DialManager holds at that moment.
     */
    public final void resetAndReload() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Glide's clearDiskCache has to run off the main thread; the CLEAR_IMG flag is
                // reset afterwards, so one request clears the cache once.
                boolean clear_img = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", false);
                if (clear_img) {
                    Glide.get(HitFitApplication.getInstance()).clearDiskCache();
                    PrefsUtils.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", false);
                }
            }
        }).start();

        clearPending();

        // No callback is passed, so the refresh below does not wait for this fetch and works on
        // DialManager's current state.
        DialManager.getInstance().fetchDialShopList(null);

        refreshDials(selectedIndex);

        updateEmptyView();

    }


    @Override
    public void onCreationClick() {
        // DIY creation opens only when WatchController reports the second device type; otherwise a
        // connect-watch tip dialog is shown.
        if (WatchController.getInstance().isDeviceTypeTwo()) {
            Intent intent1 = new Intent(getContext(), WatchFaceItemActivity.class);
            intent1.putExtra("isDiy", true);
            startActivity(intent1);

        } else {
            DialogManager.getInstance().showTipDialogWithCancel(getContext(), getString(R.string.toast_connectWatch), getString(R.string.common_confirm));


        }

    }

    @Override
    public void onClick(View view) {
        // Share always opens the my-watch-face screen, while rank is gated on the same device
        // check as DIY creation.
        switch (view.getId()) {
            case R.id.iv_share:
                Intent intent = new Intent(getContext(), NewMyWatchFaceActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_rank:
                if (WatchController.getInstance().isDeviceTypeTwo()) {
                    Intent intent1 = new Intent(getContext(), WatchFaceRankActivity.class);
                    startActivity(intent1);

                } else {
                    DialogManager.getInstance().showTipDialogWithCancel(getContext(), getString(R.string.toast_connectWatch), getString(R.string.common_confirm));
                }
                break;
        }
    }

    @Override
    public void onStyleSelected(StyleBrief styleBrief) {

        // Styles with keys type 1 go through the unlock flow: the cached rank key count is read
        // first, then a confirm dialog is shown. Every other style opens the detail screen with
        // the StyleBrief passed as an extra.
        if (styleBrief.getKeysType() == 1) {
            keysCount = 0;
            // If reading the cache throws, keysCount stays 0, so confirming shows the no-keys
            // toast instead of calling unlockDial.
            try {
                keysCount = new RankManager().getCachedRank(getContext());
            } catch (Exception e) {
                e.printStackTrace();

            }
            DialogManager.getInstance().showCommonDialog(getContext(), getString(R.string.pkLeader_unlockDial), getString(R.string.dialog_cancel), getString(R.string.common_confirm));
            // The listener is set on the shared DialogManager singleton after the dialog is shown,
            // replacing any listener set earlier.
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();

                    if (keysCount > 0) {
                        unlockDial(styleBrief, keysCount);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.pkLeader_noKeys), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });

        } else {
            Intent intent = new Intent(getContext(), WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("WatchFaceMessage", styleBrief);
            startActivity(intent);
        }
    }

    /**
     * Shows the loading dialog, then sends an unlock request for the style against the first
     * classify of the selected tag and the current user's web id. On success fetchKeysAndRefresh
     * later dismisses the dialog; on error, or when there are no keys or no web id, it is
     * dismissed here.
     */
    public final void unlockDial(StyleBrief styleBrief, int keys) {
        if (getMainActivity() != null) {
            getMainActivity().showLoadingDialog();
        }
        int tabIndex = selectedIndex;
        List<Classify> items = DialManager.getInstance().getClassifiesForTag(tabIndex);
        if (items != null && items.size() > 0) {
            Classify classify = items.get(0);

            String userId4 = DataManager.getInstance().getWebIdByUserId(DataManager.getInstance().getCurrentUserId());
            if (keys > 0 && !StringUtils.isEmpty(userId4)) {
                DialUnlockRequest unlockRequest = new DialUnlockRequest();
                unlockRequest.setItemId(styleBrief.getId());
                // The request goes out with type 1, the same value onStyleSelected uses to send a
                // style here.
                unlockRequest.setType(1);
                unlockRequest.setClassifyId(classify.getClassifyId());
                unlockRequest.setUserId(Integer.parseInt(userId4));
                PostPayLogger payLogger = new PostPayLogger();
                payLogger.logPostPay(unlockRequest, new ResultCallback() {

                    @Override
                    public <T> void onSuccess(T t) {
                        fetchKeysAndRefresh();
                    }

                    @Override
                    public <T> void onError(T error) {
                        if (getMainActivity() != null) {
                            getMainActivity().dismissLoadDialog();
                        }
                    }
                });

            } else {
                if (getMainActivity() != null) {
                    getMainActivity().dismissLoadDialog();
                }
            }

        }


    }

    /**
     * Chains two loads, the pay list from a fresh DialManager and then the rank through
     * RankManager. Only after both have finished does it post to the main looper to dismiss the
     * loading dialog and refresh the current tag, so views are changed on the UI thread whatever
     * thread the listeners run on.
     */
    public final void fetchKeysAndRefresh() {
        DialManager dialManager = new DialManager();
        dialManager.fetchPayList(new OnRankLoadedListener() {
            @Override
            public void onLoaded() {
                RankManager rankManager = new RankManager();
                rankManager.startRankLoad(getContext(), new OnRankLoadedListener() {
                    @Override
                    public void onLoaded() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getMainActivity() != null) {
                                    getMainActivity().dismissLoadDialog();
                                }
                                refreshDials(selectedIndex);
                            }
                        });
                    }
                });
            }
        });


    }

    @Override
    public void onCallBacK(int flag, int position) {

        // Only flag 3 is handled, as a tap on the tag at position; an ordinary tag becomes
        // selectedIndex and loadDialData rebuilds both lists for it.
        if (flag == 3) {

            List<TagInfo> list = dialItems;
            // tag type 99 opens the DIY watch face editor
            if (list == null || list.size() == 0 || list.get(position).getTagType() != 99) {
                selectedIndex = position;

                loadDialData();
            } else {
                Intent intent1 = new Intent(getContext(), WatchFaceItemActivity.class);
                intent1.putExtra("isDiy", true);
                startActivity(intent1);

            }


        }
    }

    /**
     * Returns activity cast to MainActivity, or null when it is null; callers check for null
     * before showing or dismissing the loading dialog.
     */
    public final MainActivity getMainActivity() {

        if (activity != null) {
            return ((MainActivity) activity);
        } else {
            return null;
        }

    }

    @Override
    public void initTracking() {
        // Returns early until onCreateView has bound the views; otherwise it applies the current
        // skin's background colour, background drawable and title gradient.
        if (bgColorLayout == null) {
            return;
        }
        int theme_bg_color = SkinCompatResources.getColor(getContext(), R.color.theme_bg_color);
        bgColorLayout.setBackgroundColor(theme_bg_color);
        Drawable theme_bg = SkinCompatResources.getDrawable(getContext(), R.drawable.theme_bg);
        bgImage.setImageDrawable(theme_bg);
        titleBar.updateGradient();
    }

    /**
     * Any Marker event reloads the lists on the main thread through refreshAfterUpdate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Marker callback) {

        refreshAfterUpdate();
    }

    /**
     * A fragment switched with hide and show does not get onResume again, so becoming visible
     * triggers resetAndReload here; exceptions from it are printed and ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        Log.d("marlo", "onHiddenChanged: ");
        if (!hidden) {
            try {
                resetAndReload();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("marlo", "onResume");
        initTracking();
        // initTracking runs first so the skin is applied before the lists are rebuilt.
        loadDialData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("marlo", "onStart");
    }

    /**
     * Acts only when DialManager has classifies: it resets to the first tag if the category
     * adapter exists, which it does once loadDialData has run, and always updates the empty tip.
     * Exceptions are printed and ignored.
     */
    public void refreshAfterUpdate() {
        try {
            if (DialManager.getInstance().getClassifies2() != null && DialManager.getInstance().getClassifies2().size() > 0) {
                if (dialAdapter != null) {
                    refreshDials(0);
                }

                updateEmptyView();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void clearPending() {

    }

    /**
     * Delivered on the main thread, since refreshDials changes views and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(LabeledValue event) {
        switch (event.getValue()) {
            // with a bound device, jump to the last tag
            case 1048833:
                if (WatchController.getInstance().hasBoundDevice()) {
                    // The size check avoids refreshDials(-1) when there are no tags; with 4 tags
                    // this selects index 3.
                    int tabLength = DialManager.getInstance().getTagList().size();
                    if (tabLength > 0) {
                        refreshDials(tabLength - 1);
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends one analytics event with the user's web id, gender as "1" or "0", birthday and the
     * stay times; for example a start of 1000 and an end of 61000 report a stay of 60000. Nothing
     * is sent without a current user, a web id or an analytics instance.
     */
    @Override
    public void logStayEvent(String eventName) {
        UserInfo currentUser2 = DataManager.getInstance().getCurrentUser();
        if (currentUser2 == null) {
            return;
        }
        if (currentUser2.getWebId() == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("user_id", currentUser2.getWebId());
        params.putString("gender", currentUser2.getGender() ? "1" : "0");
        params.putString("birth", currentUser2.getBirthday().toString());
        params.putLong("start_time", startTime2);
        params.putLong("end_time", endTime2);
        params.putLong("stay", endTime2 - startTime2);
        FirebaseAnalytics firebaseAnalytics = this.analytics2;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(currentUser2.getWebId());
            firebaseAnalytics.logEvent(eventName, params);
        }
    }
}
