/*
 * Lists either the dials the user has liked or, when the intent's "type" is 1, the purchase
 * history, and opens WatchFaceItemActivity for a chosen dial. The like list is fetched for the
 * bound device's project and mapped into itemList. displayList then shows itemList in a grid or,
 * when it is empty, shows an empty tip with a horizontal strip of new dials from DialManager.
 * Unliking from the grid sends a request and then refetches the whole list. The screen title is
 * written to PrefKeys.DIAL_ITEM_TITLE, and taps in the new-dial strip overwrite it.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import com.google.gson.Gson;
import app.constant.PrefKeys;
import app.dial.adapter.DialHistoryAdapter2;
import app.dial.adapter.LinearDialAdapter;
import app.dial.manager.DialManager;
import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.http.HttpRequester;
import app.http.api.model.Classify;
import app.http.api.model.DialInfo;
import app.http.api.model.StyleBrief;
import app.util.DialogManager;
import app.util2.PrefsUtils;
import app.watchface.DialAIApi;
import app.watchface.model.LikeListResponse;
import app.watchface.model.WatchfaceLikeRequest;
import dial.callback.GridActionListener;
import dial.callback.GridCallback;
import dial.callback.ProgressCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘列表， 我喜欢，我的购买
 */
public class PurchaseOrLikeListActivity extends BaseActivity implements GridCallback, View.OnClickListener, GridActionListener, ProgressCallback {

    public ImageView backView;
    public TextView titleView;
    public GridView historyGrid;
    public ConstraintLayout emptyLayout;
    public ConstraintLayout newWatchLayout;
    public RecyclerView recyclerView;
    public LinearDialAdapter listAdapter;

    /**
     * Filled only by the like-list request; cleared at the start of each successful response and
     * read by position in the tap handlers.
     */
    public List<DialInfo> itemList = new ArrayList<>();
    public DialHistoryAdapter2 gridAdapter;
    /**
     * Comes from the intent extra "type" and defaults to 0; only 1 selects purchase mode, and
     * every other value shows the like list.
     */
    public int type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_purchase);
        historyGrid = findViewByIds(R.id.gv_myHistory);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        TextView announceTitle = findViewByIds(R.id.tv_watchTitle);
        emptyLayout = findViewByIds(R.id.layout_noDataTip);
        newWatchLayout = findViewByIds(R.id.layout_newWatch);
        recyclerView = findViewByIds(R.id.rly_watch);
        type = getIntent().getIntExtra("type", 0);
        backView.setOnClickListener(this);
        // The generic title is set first and then replaced in the branch below.
        titleView.setText(getResources().getString(R.string.dial_local_mine));
        if (type == 1) {
            initPurchaseHistory();
            titleView.setText(getResources().getString(R.string.dial_local_purchaseHistory));
            PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, getString(R.string.dial_local_purchaseHistory));
        } else {
            fetchWatchList();
            titleView.setText(getResources().getString(R.string.dial_local_iLike));
            PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, getString(R.string.dial_local_iLike));
        }
    }

    public final void initPurchaseHistory() {
    }

    public final void fetchWatchList() {
        // Without a bound device, no request is made and displayList runs on whatever itemList
        // already holds.
        if (WatchController.getInstance().getBoundDeviceWebInfo() != null) {
            int productId = WatchController.getInstance().getBoundDeviceWebInfo().getProjectId();
            showLoadingDialog();
            DialAIApi api = new DialAIApi();
            api.getLikeList(productId, new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T data) {
                    dismissLoadDialog();
                    // On failure itemList is left unchanged, so the last loaded likes, or none,
                    // are shown.
                    PurchaseOrLikeListActivity.this.displayList();
                }

                @Override
                public <T> void onSuccess(T data) {
                    dismissLoadDialog();
                    LikeListResponse response = (LikeListResponse) data;
                    // Clearing before the null checks means a null response or an empty list shows
                    // the empty state.
                    itemList.clear();
                    if (response != null) {
                        List<LikeListResponse.LikeItem> list = response.getData2();
                        if (list != null && list.size() > 0) {
                            for (LikeListResponse.LikeItem item : list) {
                                // Entries with id 0 are dropped; the id is the only key later
                                // passed to WatchFaceItemActivity and to unlike.
                                if (item.getId() == 0) {
                                    continue;
                                }
                                // Only the id, picture URL and time are copied; the rest of each
                                // DialInfo keeps its defaults.
                                DialInfo dialInfo = new DialInfo();
                                dialInfo.setDiy(false);
                                dialInfo.setId(item.getId());
                                dialInfo.setPicUrl(item.getPic());
                                dialInfo.setTime(item.getUpdateTime());
                                itemList.add(dialInfo);
                            }

                        }
                    }

                    PurchaseOrLikeListActivity.this.displayList();

                }
            });

        } else {
            PurchaseOrLikeListActivity.this.displayList();
        }
    }

    public final void displayList() {
        // The new-dial strip is built only when DialManager has at least one classify, but its
        // content comes from getNewDial(), not from that list.
        if (itemList == null || itemList.size() == 0) {
            historyGrid.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            List<Classify> list = DialManager.getInstance().getClassifies2();
            if (list != null && list.size() > 0) {
                listAdapter = new LinearDialAdapter(this, DialManager.getInstance().getNewDial(), this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setAdapter(listAdapter);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                }
        } else {
            emptyLayout.setVisibility(View.GONE);
            newWatchLayout.setVisibility(View.GONE);
            // A new adapter is created on each display, with this activity as its listener for
            // grid taps and deletes.
            gridAdapter = new DialHistoryAdapter2(itemList, this, this);
            historyGrid.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onGridCallBack(int type, int position, boolean isHot) {
        // The size check ignores positions beyond itemList; for example, a tap at position 3 on a
        // two-item list does nothing.
        if (itemList.size() > position) {
            // Only the style id is carried to the item page; the other StyleBrief fields stay
            // unset.
            StyleBrief styleBrief = new StyleBrief();
            styleBrief.setId(itemList.get(position).getId());
            Intent intent = new Intent(PurchaseOrLikeListActivity.this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("WatchFaceMessage", styleBrief);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    public void onCallBacK(int position, int product) {

        // Overwrites the stored title with the new-dial title before opening the page.
        PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, getString(R.string.dial_title_newTitle));
        Intent intent = new Intent(PurchaseOrLikeListActivity.this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        // product indexes the new dial's StyleBrief list; position is not used.
        intent.putExtra("WatchFaceMessage", (Serializable) DialManager.getInstance().getNewDial().getStyleBriefs().get(product));
        startActivity(intent);
    }

    @Override
    public void deleteCallBack(DialInfo info, int position) {
        Gson gson = new Gson();
        Log.d("devuser_test", "deleteCallBack: " + gson.toJson(info));
        // Purchase mode ignores delete requests, and without a bound device there is no project id
        // to send.
        if (type == 1) {
            return;
        }
        DeviceWebInfo deviceWebInfo = WatchController.getInstance().getBoundDeviceWebInfo();
        if (deviceWebInfo == null) {
            return;
        }
        WatchfaceLikeRequest req = new WatchfaceLikeRequest();
        req.setProjectId(deviceWebInfo.getProjectId());
        // The unlike request pairs the bound device's project id with the dial's id.
        req.setStyleId(info.getId());
        DialAIApi api = new DialAIApi();
        api.unlike(req, new HttpRequester.ResultCallback() {
            @Override
            public <T> void onError(T data) {
                Log.d("devuser_test", "onFail: ");
                // On failure a tip dialog is shown and the list stays as it was.
                DialogManager.getInstance().showTipDialogWithAction(PurchaseOrLikeListActivity.this, getString(R.string.toast_fail));
            }

            @Override
            public <T> void onSuccess(T data) {
                // On success the whole like list is refetched instead of one entry being removed
                // locally.
                PurchaseOrLikeListActivity.this.fetchWatchList();
            }

        });
    }
    @Override
    public void onGridCallBack(DialInfo info, int position) {
        // Behaves the same as the int-based overload above, and is reached through
        // GridActionListener from the grid adapter.
        if (itemList.size() > position) {
            StyleBrief styleBrief = new StyleBrief();
            styleBrief.setId(itemList.get(position).getId());
            Intent intent = new Intent(PurchaseOrLikeListActivity.this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("WatchFaceMessage", styleBrief);
            startActivity(intent);
        }
    }
}
