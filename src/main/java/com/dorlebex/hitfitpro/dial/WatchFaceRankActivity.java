/*
 * Shows a ranking of watch faces for the bound device in a three-column grid, split into a VIP tab
 * and a free tab. onCreate binds the views, sets the title and tab underline, and builds the
 * adapter over the shared watchFaces list before it requests the ranking once. The response is
 * cached in rankResponse, and populateList rebuilds watchFaces from the group that isVip selects,
 * both when the response arrives and on each tab tap, so switching tabs makes no new request.
 * Tapping a cell copies that entry's style into a StyleBrief and opens WatchFaceItemActivity with
 * it.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.device.WatchController;
import app.device.model.DeviceWebInfo;
import app.dial.model.StyleInfo;
import app.dial.adapter.DialRankAdapter;
import dial.callback.ProgressCallback;
import app.http.HttpRequester.ResultCallback;
import app.http.api.model.StyleBrief;
import app.watchface.DialAIApi;
import app.watchface.model.RankResponse;
import app.watchface.model.StyleGroup;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchFaceRankActivity extends BaseActivity {

    public TextView tvVip, tvFree, tvTitle;
    public ImageView ivBack;
    public RecyclerView recyclerView;
    /**
     * Chooses which group populateList reads and which tab is underlined; it starts false, so the
     * free list is shown first.
     */
    public boolean isVip = false;

    /**
     * Stays null until the request succeeds, and populateList does nothing while it is null.
     */
    public RankResponse rankResponse;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, followed
     * by notifyDataSetChanged, and never reassigned.
     */
    public List<StyleInfo> watchFaces = new ArrayList<>();
    public DialRankAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_rank);
        // initView must run first because initData and initAdapter use its views, and the adapter
        // must exist before loadData, whose callback ends in adapter.notifyDataSetChanged.
        initView();
        initData();
        initAdapter();
        loadData();
    }

    private void initView() {
        tvVip = (TextView) findViewByIds(R.id.tv_vip);
        tvFree = (TextView) findViewByIds(R.id.tv_free);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        // Tints the back arrow with the current skin's text colour.
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);

        tvVip.setOnClickListener(this::onVipClick);
        tvFree.setOnClickListener(this::onFreeClick);
        ivBack.setOnClickListener(this::onBackClick);
    }

    private void initData() {
        tvTitle.setText(getString(R.string.dial_rank_title));
        updateTabStyles();
    }

    public final void initAdapter() {
        adapter = new DialRankAdapter(this, watchFaces, new ProgressCallback() {
            @Override
            public void onCallBacK(int position, int model) {
                Intent intent = new Intent(WatchFaceRankActivity.this, WatchFaceItemActivity.class);
                // The brief is filled field by field from the entry's style, so getStyle() must be
                // non-null for every listed entry.
                StyleBrief styleBrief = new StyleBrief();
                // The callback's second argument is used as the index into watchFaces.
                StyleInfo styleInfo = watchFaces.get(model);
                styleBrief.setId(styleInfo.getId());
                styleBrief.setSaleEnd(styleInfo.getStyle().getSaleEnd());
                styleBrief.setKeysType(styleInfo.getStyle().getKeysType());
                styleBrief.setPic(styleInfo.getStyle().getPic());
                styleBrief.setName(styleInfo.getStyle().getName());
                styleBrief.setPrice(styleInfo.getStyle().getPrice());
                styleBrief.setSalePrice(styleInfo.getStyle().getSalePrice());
                styleBrief.setSaleStart(styleInfo.getStyle().getSaleStart());
                styleBrief.setSaleStatus(styleInfo.getStyle().getSaleStatus());
                styleBrief.setTagEnd(styleInfo.getStyle().getTagEnd());
                styleBrief.setTagStart(styleInfo.getStyle().getTagStart());
                styleBrief.setTagStatus(styleInfo.getStyle().getTagStatus());
                styleBrief.setTagType(styleInfo.getStyle().getTagType());
                styleBrief.setTagValue(styleInfo.getStyle().getTagValue());

                intent.putExtra("isDiy", false);
                // An object passed through putExtra must be Serializable or Parcelable.
                intent.putExtra("WatchFaceMessage", styleBrief);
                startActivity(intent);
            }
        });
        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void loadData() {
        DeviceWebInfo selectedDevice = WatchController.getInstance().getBoundDeviceWebInfo();
        // With no bound device there is no project id to query, so the grid stays empty and no
        // loading dialog appears.
        if (selectedDevice == null) {
            return;
        }
        // Dismissed in both onSuccess and onError.
        showLoadingDialog();
        DialAIApi dialAIApi = new DialAIApi();
        dialAIApi.getWatchRank(selectedDevice.getProjectId(), new ResultCallback() {
            @Override
            public <T> void onSuccess(T result) {
                if (result != null) {
                    RankResponse rankResponse = (RankResponse) result;
                    if (rankResponse != null) {
                        // Stores the parsed group that populateList later reads through
                        // getParseData, so this must happen before populateList runs.
                        rankResponse.setParseData(rankResponse.getData2());
                        WatchFaceRankActivity.this.rankResponse = rankResponse;
                        populateList();
                    }
                }
                Log.d("dialrank", "onSuccess: 1111  " + new Gson().toJson(result));
                dismissLoadDialog();
            }

            @Override
            public <T> void onError(T error) {
                // On failure the list keeps whatever it already held, which is empty on first
                // load.
                dismissLoadDialog();
            }
        });
    }

    public final void populateList() {
        if (rankResponse == null) {
            return;
        }
        // Cleared first so a tab switch replaces the cells instead of appending to them; if the
        // selected group is null or empty, the grid ends up empty.
        watchFaces.clear();

        List<StyleGroup.StyleEntry> parseData;
        if (isVip) {
            parseData = rankResponse.getParseData().getVip();
        } else {
            parseData = rankResponse.getParseData().getFree();
        }
        if (parseData != null && parseData.size() > 0) {
            // The base URL and each picture path are joined with no separator added. For example,
            // "base/" plus "a.png" gives "base/a.png", so one of the two must supply the slash.
            String url = rankResponse.getParseData().getBaseUrl();
            for (StyleGroup.StyleEntry styleEntry : parseData) {
                StyleInfo styleInfo = new StyleInfo();
                // Copy the entry's style into the list model's style type via a JSON round trip
                StyleInfo.Detail detail = new Gson().fromJson(new Gson().toJson(styleEntry.getStyle()), StyleInfo.Detail.class);
                styleInfo.setStyle(detail);
                styleInfo.setCount(styleEntry.getNum());
                styleInfo.setId(styleEntry.getStyle().getId());

                styleInfo.setUrl(url + styleEntry.getStyle().getPic());
                watchFaces.add(styleInfo);
            }
        }
        // Called even when nothing was added, so the old cells disappear.
        adapter.notifyDataSetChanged();
    }

    private void onVipClick(View v) {
        // The tab changes, the underline is redrawn, and the list is rebuilt from the cached
        // response without a network call.
        isVip = true;
        updateTabStyles();
        populateList();
    }

    private void onFreeClick(View v) {
        isVip = false;
        updateTabStyles();
        populateList();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * setFlags replaces every paint flag, which also drops anti-aliasing, so each call is followed
     * by setAntiAlias(true). Flags of 0 remove the underline from the inactive tab.
     */
    public void updateTabStyles() {
        if (isVip) {
            tvVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvVip.getPaint().setAntiAlias(true);
            tvFree.getPaint().setFlags(0);
            tvFree.getPaint().setAntiAlias(true);
        } else {
            tvFree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvFree.getPaint().setAntiAlias(true);
            tvVip.getPaint().setFlags(0);
            tvVip.getPaint().setAntiAlias(true);
        }
    }
}
