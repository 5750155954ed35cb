/*
 * Shows a grid of watch faces fetched for the connected watch and lets the user push one to it. On
 * resume, initTracking creates the grid adapter once and loadHtDials first fills the grid from the
 * JSON cached under HT_WATCH_FACE, then reads the watch's info through WatchController, uploads
 * its hardware fields through DialAIApi and, on success, replaces the list with the returned faces
 * and caches them again. Tapping a face builds a DialInfo from it and, after a confirm dialog,
 * passes it to DfuController. The share and rank icons act as in DialListFragment.
 */
package app.dial.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.dial.NewMyWatchFaceActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceRankActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.watch.core.band.ht.model.ContactsInfo;
import app.util.DialogManager;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.device.WatchController;
import app.device.ResultListener;
import app.device.dfu.DfuController;
import app.dial.adapter.DialItemAdapter;
import app.http.HttpRequester.ResultCallback;
import app.http.api.model.DialInfo;
import app.ui.base.LoadingDialogFragment;
import app.watchface.DialAIApi;
import app.watchface.model.DialListResponse;
import dial.callback.IndexCallback;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HtDialFragment extends LoadingDialogFragment implements View.OnClickListener {
    public View backButton;
    public TextView titleText;
    public DialItemAdapter htAdapter;
    public GridView dialGrid;
    /**
     * Shared with DialItemAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter always reads the current items.
     */
    public List<DialListResponse.WatchfaceInfo> htItems = new ArrayList<>();
    public ConstraintLayout noDataTip;

    public HtDialFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dial_ht, container, false);
        noDataTip = view.findViewById(R.id.layout_noDataTip);
        dialGrid = (GridView) view.findViewById(R.id.gv_dial_list);
        titleText = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        // The back button is hidden because this screen is shown as a page, not pushed on top of
        // another.
        backButton.setVisibility(View.GONE);
        view.findViewById(R.id.iv_share).setOnClickListener(this);
        view.findViewById(R.id.iv_rank).setOnClickListener(this);
        titleText.setText(R.string.guide_watchfaceTitle);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        logStayEvent("watch_face_page_stay");

    }


    @Override
    public void onClick(View view) {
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
    public void initTracking() {
        // Creates the adapter only on the first call; loadHtDials calls
        // htAdapter.notifyDataSetChanged, so onResume runs this before loading.
        if (htAdapter == null) {
            htAdapter = new DialItemAdapter(htItems, getContext(), new IndexCallback() {
                @Override
                public void onIndexChanged(int index) {
                    // Ignores indexes at or past the end of htItems.
                    if (htItems.size() > index) {
                        DialListResponse.WatchfaceInfo watchface = htItems.get(index);

                        // Only the image URL, bin URL and size come from the watch face; name and
                        // MD5 are empty, count is 0, and the DIY and AI flags are false.
                        DialInfo dialInfo = new DialInfo();
                        dialInfo.setPicUrl(watchface.getImgUrl());
                        dialInfo.setName("");
                        dialInfo.setBinMd5("");
                        dialInfo.setBinUrl(watchface.getBinUrl());
                        dialInfo.setCount(0);
                        dialInfo.setVolume(watchface.getBinSize() / 1024 + "Kb");
                        dialInfo.setTime(System.currentTimeMillis());
                        dialInfo.setDiy(false);
                        dialInfo.setAI(false);
                        selectHtDial(dialInfo);
                    }
                }
            });
            dialGrid.setAdapter(htAdapter);
        }


    }

    /**
     * Two-stage load: the cached list is shown at once, then the device-specific list replaces it
     * when the upload succeeds. Nothing changes when the device returns no info or the upload
     * fails.
     */
    public final void loadHtDials() {
        String str = PrefsUtils.getString2(HitFitApplication.getInstance(), "HT_WATCH_FACE", "");
        if (!StringUtils.isEmpty(str)) {
            Type type = new TypeToken<List<DialListResponse.WatchfaceInfo>>() {
            }.getType();
            // Cached JSON is parsed with a TypeToken so Gson builds WatchfaceInfo elements instead
            // of generic maps.
            List<DialListResponse.WatchfaceInfo> list = new Gson().fromJson(str, type);
            htItems.clear();
            htItems.addAll(list);
            htAdapter.notifyDataSetChanged();
        }


        WatchController.getInstance().fetchWatchInfo(new ResultListener() {
            @Override
            public void onResult(int successCode, Object data) {
                if (data != null) {
                    // The watch's hardware info, LCD value and tool version are what the upload
                    // sends to get the list for this device.
                    ContactsInfo contacts = (ContactsInfo) data;
                    DialAIApi userManager = new DialAIApi();
                    String path = contacts.getHardwareInfo();
                    int lcd = contacts.getLcd();
                    String version = contacts.getToolVersion();
                    userManager.uploadHardwareInfo(path, lcd, version, new ResultCallback() {

                        @Override
                        public <T> void onSuccess(T body) {
                            // The success result is posted through handler before htItems or views
                            // are touched; the inner post queues the update a second time on the
                            // same handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (body != null) {
                                        DialListResponse watchFaceList = (DialListResponse) body;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                htItems.clear();

                                                List<DialListResponse.WatchfaceInfo> watchfaceList = watchFaceList.getData();
                                                if (watchfaceList != null && watchfaceList.size() > 0) {
                                                    htItems.addAll(watchfaceList);

                                                }

                                                // The new list overwrites the cache even when empty,
                                                // so the next load starts from it, and the empty tip
                                                // follows its size.
                                                PrefsUtils.putString2(HitFitApplication.getInstance(), "HT_WATCH_FACE", new Gson().toJson(htItems));
                                                htAdapter.notifyDataSetChanged();
                                                if (htItems.size() == 0) {
                                                    noDataTip.setVisibility(View.VISIBLE);
                                                } else {
                                                    noDataTip.setVisibility(View.GONE);
                                                }

                                            }
                                        });

                                    }
                                }
                            });
                        }

                        @Override
                        public <T> void onError(T msg) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    });


                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });

    }

    /**
     * Does nothing when the fragment is detached, because the dialog needs an Activity. On confirm
     * the DialInfo is handed to DfuController's handshake dialog before all common dialogs are
     * dismissed.
     */
    public final void selectHtDial(DialInfo dialInfo) {
        if (getActivity() == null) {
            return;
        }

        DialogManager.getInstance().showCommonDialog(getActivity(), getString(R.string.dialPush_historyTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {

                DfuController.getInstance().showHandshakeDialog(dialInfo, getActivity());

                DialogManager.getInstance().dismissAll();


            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("marlo", "onResume");
        initTracking();
        loadHtDials();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        Log.d("marlo", "onHiddenChanged: ");
        // Becoming visible through hide and show does not call onResume, so the list is reloaded
        // here; exceptions are printed and ignored.
        if (!hidden) {
            try {
                reloadOnShow();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void reloadOnShow() {

        loadHtDials();


    }


}
