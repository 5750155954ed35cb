/*
 * Shows the user's PK boxes in a three-column grid, along with the user's point total. onCreate
 * reads the "data" JSON and "point" extras, wires the back button and the underlined use-points
 * link, then calls loadGifts. loadGifts turns each JSON key/count pair into a PkStatus in gifts,
 * the same list the adapter renders, and refreshes the adapter once. Tapping use-points opens
 * MainActivity's watch page and posts BottomPageEvent.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.model.event.BottomPageEvent;
import app.pk.rank.GiftListAdapter;
import app.pk.data.PkStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class MyGiftListActivity extends BaseActivity implements GiftListAdapter.GiftCallback, View.OnClickListener {

    @Override
    public void onItemClick(int position) {

    }

    public RecyclerView recyclerView;
    public GiftListAdapter adapter;
    /**
     * The adapter holds this same list, so entries appended by loadGifts appear after
     * notifyDataSetChanged.
     */
    public List<PkStatus> gifts = new ArrayList<>();
    public String jsonData = "";
    /**
     * Defaults to 0 when the extra is missing; loadGifts derives every box level from it.
     */
    public int points;
    public TextView usePointsView;
    public ImageView backButton;
    public TextView totalValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_my_gift_list);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        recyclerView = findViewByIds(R.id.recycler_view);
        usePointsView = findViewByIds(R.id.tv_use_points);
        totalValue = findViewByIds(R.id.total_value);

        adapter = new GiftListAdapter(this, gifts, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        jsonData = getIntent().getStringExtra("data");
        points = getIntent().getIntExtra("point", 0);
        backButton.setOnClickListener(this);
        usePointsView.setOnClickListener(this);
        usePointsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        usePointsView.getPaint().setAntiAlias(true);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        totalValue.setText(String.valueOf(points));
        loadGifts();
    }

    // 填充PK宝箱
    public final void loadGifts(){
        try {
            // Expects an object whose keys are numeric strings and whose values are ints, such as
            // {"3":1}.
            JSONObject jsonObject = new JSONObject(jsonData);
            // 遍历所有key并获取对应的value值
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int count = jsonObject.getInt(key);

                // 有次数或至少5分，才往列表里填充数据
                if(count != 0 || points >= 5) {
                    // An entry is kept when its count is non-zero or points reach 5, so with 4
                    // points a key whose count is 0 is dropped. Every kept entry gets the same
                    // level, points / 5 by integer division, so 12 points gives level 2.
                    PkStatus status = new PkStatus();
                    status.setDuration(System.currentTimeMillis());
                    status.setActive(false);
                    status.setLabel("");
                    // The key, not the value, becomes the count; a non-numeric key throws
                    // NumberFormatException here.
                    status.setCount(Integer.parseInt(key));

                    // 多少分对应多大的宝箱
                    status.setLevel(points / 5);
                    gifts.add(status);
                }
            }
            // Any exception above jumps to the catch and skips this refresh, so entries already
            // added are not shown until the adapter next redraws.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the use-points text register this listener, so the else branch
        // handles the use-points tap.
        if(v.getId() == R.id.iv_back) {
            finish();
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("JUMP_WATCH", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventBus.getDefault().post(new BottomPageEvent());
        }
    }
}
