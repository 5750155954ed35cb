/*
 * Shows the dials of one category, passed in as JSON under the "data" intent extra, in a
 * three-column grid, and opens WatchFaceItemActivity for a tapped dial. Each StyleBrief gets the
 * category's classify id before display. A tap also stores the category title under
 * PrefKeys.DIAL_ITEM_TITLE.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import com.google.gson.Gson;
import app.constant.PrefKeys;
import app.http.api.model.Classify;
import app.http.api.model.StyleBrief;
import app.util.StringUtils;
import app.util2.PrefsUtils;
import app.dial.adapter.DialListAdapter;
import dial.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 表盘分类
 */
public class WatchFaceMoreActivity extends BaseActivity {

    public ImageView backView;
    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView descriptionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_more);
        descriptionView = findViewByIds(R.id.tv_dialTitleContent);
        recyclerView = findViewByIds(R.id.rlv_dial);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = findViewByIds(R.id.tv_title);
        backView.setOnClickListener(this::onBackClick);

        List<StyleBrief> list = new ArrayList<>();
        String data = getIntent().getStringExtra("data");
        // With no data the screen stays open and its back button works, but nothing else is filled
        // in.
        if (StringUtils.isEmpty(data)) {
            return;
        }
        Gson gson = new Gson();
        // The JSON must map onto Classify; classify is used later inside the click callback, so it
        // stays effectively final.
        Classify classify = gson.fromJson(data, Classify.class);
        titleView.setText(classify.getTitle());
        for (int index = 0; index < classify.getStyleBriefs().size(); index++) {
            StyleBrief brief = classify.getStyleBriefs().get(index);
            // The classify id is copied onto every brief, so the item page receives it along with
            // the brief.
            brief.setClassifyId(classify.getClassifyId());
            list.add(brief);
        }
        // The grid holds three dials per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Each tap opens the item page with the tapped brief and records this category's title for
        // it.
        DialListAdapter adapter = new DialListAdapter(list, this, new ResultCallback() {
            @Override
            public void onResult(StyleBrief brief) {
                Intent intent = new Intent(WatchFaceMoreActivity.this, WatchFaceItemActivity.class);
                intent.putExtra("isDiy", false);
                intent.putExtra("WatchFaceMessage", brief);
                startActivity(intent);
                PrefsUtils.putString2(HitFitApplication.getInstance(), PrefKeys.DIAL_ITEM_TITLE, classify.getTitle());
            }
        });

        recyclerView.setAdapter(adapter);
        descriptionView.setText(classify.getContent());
    }

    private void onBackClick(View view){
        finish();
    }
}
