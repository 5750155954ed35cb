/*
 * Shows the user's pushed dial history for the current device and account, with counts and an
 * empty tip. fetchHistory first renders what the cache already holds. Then, once per device-user
 * key, it pulls the server history, saves each entry through PushCacheManager and renders again.
 * bindData rebuilds the grid adapter over the shared historyList and lets DialTagLoader refill
 * that list and the counts. DfuController's forced flag stays on while the screen exists.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.data.DataManager;
import app.dial.adapter.DialHistoryAdapter2;
import app.dial.manager.DialTagLoader;
import app.dial.manager.PushCacheManager;
import app.dial.model.Position;
import app.device.WatchController;
import app.device.dfu.DfuController;
import app.device.model.DeviceWebInfo;
import app.http.HttpRequester;
import app.http.api.model.ClassifyListResponse;
import app.http.api.model.DialInfo;
import app.util.DialogManager;
import app.watchface.DialAIApi;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class NewMyWatchFaceActivity extends BaseActivity  {

    public ImageView backView;
    public TextView titleView;
    public TextView likeText;
    public TextView allCountView, vipCountView, redeemCountView;
    public View countLayout;
    /**
     * Shared with HistoryGridCallback, DeleteConfirmListener and DeleteRequestCallback, which
     * remove entries by grid position; each DialTagLoader callback replaces its contents.
     */
    public List<DialInfo> historyList = new ArrayList<>();
    public GridView historyGrid;
    public DialHistoryAdapter2 adapter;
    public View emptyTipLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_my_new);
        historyGrid = findViewByIds(R.id.gv_myHistory);
        titleView = findViewByIds(R.id.tv_title);
        likeText = findViewByIds(R.id.tv_save);
        redeemCountView = findViewByIds(R.id.tv_redeem);
        allCountView = findViewByIds(R.id.tv_all);
        vipCountView = findViewByIds(R.id.tv_vip);
        titleView = findViewByIds(R.id.tv_title);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        countLayout = findViewByIds(R.id.layout_count );
        emptyTipLayout  = findViewByIds(R.id.layout_noDataTip);
        titleView.setText(getString(R.string.dial_local_mine));
        backView.setOnClickListener(this::onBackClick);
        likeText.setText(getString(R.string.dial_local_iLike));
        likeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        likeText.getPaint().setAntiAlias(true);
        likeText.setOnClickListener(this::onLikeClick);

        // Any exception thrown while fetching is printed, so the screen still finishes opening.
        try{
            fetchHistory();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Paired with setForced(false) in onDestroy, so the flag lasts only as long as this
        // screen.
        DfuController.getInstance().setForced(true);
    }

    private void onLikeClick(View view) {
        Intent intent = new Intent(NewMyWatchFaceActivity.this, PurchaseOrLikeListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DfuController.getInstance().setForced(false);
    }
    public final void fetchHistory() throws Exception {
        // Rendering before the request lets cached records appear without waiting for the network.
        bindData();
        String id = DataManager.getInstance().getCurrentUserId();
        // The key joins device id and user id, e.g. device "D1" and user "42" give "D1-42". Each
        // account on each device therefore downloads its server history once, and later opens use
        // only the cache.
        final String key = WatchController.getInstance().getDeviceId() + "-" + id;
        if(!PushCacheManager.getInstance().isLoginDevice(key)){
            DeviceWebInfo info = WatchController.getInstance().getBoundDeviceWebInfo();
            DialAIApi api = new DialAIApi();
            api.getHistoryList(info.getProjectId(), WatchController.getInstance().getDeviceId(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T data) {
                    // The key is not saved on failure, so the next open retries the download;
                    // meanwhile the cached list is rendered.
                    dismissLoadDialog();
                    Log.d(TAG , "onFail:  getHistoryWatchFaceList ");
                    bindData();
                }

                @Override
                public <T> void onSuccess(T data) {
                    dismissLoadDialog();
                    // The key is saved as soon as the server answers, even when the body or its
                    // list is null, so that account and device are not fetched again.
                    PushCacheManager.getInstance().saveLoginDevice(key);
                    if (data != null) {
                        List<ClassifyListResponse.ClassifyItem> list = ((ClassifyListResponse) data).getData2();
                        if (list != null) {
                            for (final ClassifyListResponse.ClassifyItem classifyItem : list) {
                                DialInfo dialInfo = new DialInfo();
                                dialInfo.setDiy(false);
                                dialInfo.setTime(classifyItem.getB());
                                dialInfo.setHistory(classifyItem.getA());
                                dialInfo.setBluetoothId(classifyItem.getC());
                                dialInfo.setClassifyId(classifyItem.getD());
                                dialInfo.setStyleId(classifyItem.getE());
                                dialInfo.setCount((int) classifyItem.getH());
                                dialInfo.setPicUrl(classifyItem.getJ());
                                dialInfo.setBinUrl(classifyItem.getK());
                                dialInfo.setBinMd5(classifyItem.getL());
                                dialInfo.setTagType(classifyItem.getF());
                                int dialType = -1;
                                // dialType is 0 while getI() is nonzero and the current time in
                                // milliseconds lies between getI() and getM(). Otherwise a getG()
                                // of 1 or 2 gives that value, and anything else leaves -1. For
                                // example, getI() 0 with getG() 2 gives 2.
                                if (classifyItem.getI() != 0 && classifyItem.getI() < System.currentTimeMillis() && classifyItem.getM() > System.currentTimeMillis()) {
                                    dialType = 0;
                                } else if (classifyItem.getG() == 1) {
                                    dialType = 1;
                                } else if (classifyItem.getG() == 2) {
                                    dialType = 2;
                                }
                                dialInfo.setDialType(dialType);
                                Log.d(TAG, "onSuccess: ");
                                PushCacheManager.getInstance().saveRecord(dialInfo);
                            }
                        }
                    }
                    bindData();
                }
            });

        }

    }
    public final void bindData() {
        // A fresh callback and adapter are built on every call, so the second call in fetchHistory
        // simply replaces the adapter over the same historyList.
        HistoryGridCallback callback = new HistoryGridCallback(this);
        adapter = new DialHistoryAdapter2(historyList, NewMyWatchFaceActivity.this, callback);
        historyGrid.setAdapter(adapter);
        new DialTagLoader().applyStyleTags(new DialTagLoader.StyleCallback() {
            @Override
            public void onStylesReady(Position position, List<DialInfo> list) {
                redeemCountView.setText(String.valueOf(position.getX()));
                allCountView.setText(String.valueOf(position.getY()));
                vipCountView.setText(String.valueOf(position.getZ()));
                historyList.clear();

                // newest entries first
                for (DialInfo info : list) {
                    // Inserting each item at index 0 reverses the loader's order, so [a, b, c]
                    // becomes [c, b, a].
                    historyList.add(0, info);
                }

                adapter.notifyDataSetChanged();
                // The count row shows only when the redeem count X plus the VIP count Z is above
                // zero. The empty tip depends on the total Y, not on the list size.
                if(position.getZ() + position.getX() > 0){
                    countLayout.setVisibility(View.VISIBLE);
                }else{
                    countLayout.setVisibility(View.GONE);
                }
                if(position.getY() == 0){
                    emptyTipLayout.setVisibility(View.VISIBLE);
                }else{
                    emptyTipLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    private void onBackClick(View view){
        finish();
    }

    /**
     * Static entry point used by HistoryGridCallback; type 0 starts the AI push flow and any other
     * value starts the plain one.
     */
    public static void openActionDialog(NewMyWatchFaceActivity activity, int type, DialInfo dial) {
        activity.showActionDialog(type, dial);
    }



    public final void showActionDialog(final int type, final DialInfo dial) {
        // The shared DialogManager dialog is shown first and then given this listener; both
        // buttons close every dialog, and confirm hands the dial to DfuController before closing.
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.dialPush_historyTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                if (type == 0){
                    // The AI flow takes the dial's URLs and local path, while the plain flow below
                    // receives the whole DialInfo.
                    DfuController.getInstance().showAiDialog(true, dial.getPicUrl(), dial.getPicUrl2(), dial.getBinUrl(), dial.getRawablePath(), true, NewMyWatchFaceActivity.this);

                }else{
                    DfuController.getInstance().showPlainDialog(dial, NewMyWatchFaceActivity.this);
                }
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }
}
