/*
 * Lets the user pick a data type from a list of RankItem decoded from the "data" JSON extra,
 * starting at the "index" extra. Taps record both the row and its data type. Save returns them as
 * "index" and "position", while the back button returns the values the screen opened with, so
 * leaving without saving keeps the initial choice. Both paths use result code 1.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class RankSelectActivity extends BaseActivity implements RankTypeAdapter.OnItemClickListener,View.OnClickListener {
    public RecyclerView recyclerView;
    public RankTypeAdapter adapter;

    //数据
    public int selectIndex=0;
    /**
     * Data type of the tapped row; until a tap it holds the initial row's type, or 0 when the
     * initial index is outside the list.
     */
    public int selectedDataType;
    public List<RankItem> dataList=new ArrayList<>();
    public ImageView ivBack;
    public TextView tvSave;
    public TextView tvTitle;
    /**
     * Starting row and its data type, kept so the back button can undo any taps.
     */
    public int initIndex =0;
    public int initDataType= 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_select);
        ivBack=(ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        tvSave=(TextView) findViewByIds(R.id.tv_save);
        tvTitle=(TextView) findViewByIds(R.id.tv_title);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        tvSave.setText(getString(R.string.family_add_save));
        tvTitle.setText(R.string.pkLeader_dataType);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSave.setVisibility(View.VISIBLE);
        String  typeDetail  = getIntent().getStringExtra("data");
        // Both start at the intent index; selectIndex then follows taps while initIndex stays
        // fixed.
        selectIndex=initIndex = getIntent().getIntExtra("index",0);
        Type athListType = new TypeToken<List<RankItem>>() {}.getType();
        List<RankItem> orange = new Gson().fromJson(typeDetail, athListType);
        if (orange != null) {
            dataList = orange;
        } else {
            dataList = new ArrayList<>();
        }
        setupRecyclerView();
    }


    public final void setupRecyclerView() {
        adapter = new RankTypeAdapter(this,dataList,initIndex,this);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The initial data type is looked up only when initIndex lies inside the list. With an
        // empty list, or index 3 in a three-item list, both types stay 0.
        if(dataList.size()>initIndex){
            initDataType= selectedDataType =dataList.get(initIndex).getDataType();
        }
    }

    @Override
    public void onClick(View v) {
        // tvSave and ivBack share this listener; any view other than Save returns the initial
        // values.
        if(v.getId()==R.id.tv_save){
            Intent intent=new Intent();
            intent.putExtra("position",selectedDataType);
            intent.putExtra("index",selectIndex);
            setResult(1,intent);
            finish();
        }else{
            Intent intent=new Intent();
            intent.putExtra("position",initDataType);
            intent.putExtra("index",initIndex);
            setResult(1,intent);
            finish();
        }
    }

    @Override
    public void onItemClick(int i) {
        Log.d("jdoe1108", "onItemClick: "+dataList.get(i).getDataType());
        selectIndex=i;
        selectedDataType=dataList.get(i).getDataType();
    }

}
