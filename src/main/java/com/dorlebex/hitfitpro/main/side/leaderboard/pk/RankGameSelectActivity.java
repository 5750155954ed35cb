/*
 * Lets the user pick one entry from a list of RankItem decoded from the "data" JSON extra, with
 * the "index" extra as the preselected row. RankTypeAdapter reports taps to onItemClick, which
 * only records the index. The choice is returned when the back button is pressed, as the
 * "position" extra with result code 1.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.pk.rank.RankTypeAdapter;
import app.pk.data.RankItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RankGameSelectActivity extends BaseActivity implements RankTypeAdapter.OnItemClickListener,View.OnClickListener {
    public RecyclerView recyclerView;
    public RankTypeAdapter adapter;

    //数据
    public int selectIndex=0;

    public List<RankItem> dataList=new ArrayList<>();
    public ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_game_select);
        ivBack=(ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        ivBack.setOnClickListener(this);
        String  typeDetail  = getIntent().getStringExtra("data");
        selectIndex = getIntent().getIntExtra("index",0);
        Type athListType = new TypeToken<List<RankItem>>() {}.getType();
        // A missing extra makes Gson return null, in which case an empty list is shown.
        List<RankItem> orange = new Gson().fromJson(typeDetail, athListType);
        if (orange != null) {
            dataList = orange;
        } else {
            dataList = new ArrayList<>();
        }
        setupRecyclerView();
    }
    @Override
    public void onItemClick(int i) {
        Log.d("jdoe1108", "onItemClick: "+i);
        selectIndex=i;
    }
    public final void setupRecyclerView() {

        // The adapter receives the current selectIndex as its highlighted row, so this must run
        // after the intent index is read.
        adapter = new RankTypeAdapter(this,dataList,selectIndex,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only ivBack registers this listener, so going back is how the choice is confirmed; the
        // row index is sent under the key "position".
        Intent intent=new Intent();
        intent.putExtra("position",selectIndex);
        setResult(1,intent);
        finish();
    }
}
