/*
 * Shows the alarm icons in a five-column grid and returns the list index of the one the user
 * picks. onCreate reads the incoming "index" extra into selectPos before initData builds the
 * items, so the matching entry starts out selected. The adapter's click callback moves the
 * selected flag from the old entry to the tapped one and updates selectPos. Save returns selectPos
 * under "ICON" with result code 1; back closes the screen without setting a result.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.alarm.repeat.AlarmIcons;
import app.alarm.repeat.adapter.IconPickAdapter;
import app.alarm.model.ScheduleState;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 选择日程图标界面
 **/
public class WatchScheduleIconActivity extends BaseActivity implements View.OnClickListener  {
    public ImageView backIv;
    public TextView tvTitle;
    public TextView tvSave;
    public RecyclerView recycler;

    /**
     * List index in items of the selected icon, or -1 when none is selected; this index is what
     * save returns.
     */
    public int selectPos = -1;
    public List<ScheduleState> items;
    public IconPickAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_schedule_icon);

        backIv = findViewByIds(R.id.iv_back);
        backIv.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        tvTitle = findViewByIds(R.id.tv_title);
        tvSave = findViewByIds(R.id.tv_save);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(getString(R.string.deviceFunc_alarm_save));
        // Must be read before initData runs, because initData compares each list index against it
        // to set the initial selected flag.
        selectPos = getIntent().getIntExtra("index", -1);
        recycler = findViewByIds(R.id.recycler_view);
        //设置布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        //设置增加或删除条目的动画
        recycler.setItemAnimator(new DefaultItemAnimator());
        tvTitle.setText(getString(R.string.deviceFunc_alarm_icon));
        backIv.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        items = new ArrayList<>();
        initData();
        adapter = new IconPickAdapter(this,items, new IconPickAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The old entry is taken out, unflagged and put back at the same index, so list
                // order is unchanged. For example, with selectPos 2 and a tap on 4, entry 2 is
                // cleared, entry 4 is flagged and selectPos becomes 4.
                if (selectPos != -1) {
                    ScheduleState preItem = items.remove(selectPos);
                    preItem.setSelected(false);
                    items.add(selectPos,preItem);
                }
                ScheduleState item = items.remove(position);
                adapter.notifyDataSetChanged();
                item.setSelected(true);
                items.add(position, item);
                selectPos = position;
                adapter.notifyDataSetChanged();
            }
        });
        recycler.setAdapter(adapter);
    }

    public final void initData() {
        AlarmIcons alarmIcons = new AlarmIcons();
        // One ScheduleState is made per entry of iconIds. The item stores the icon value, while
        // selection is matched by loop index i.
        for (int i = 0; i < alarmIcons.iconIds.length; i++) {
            ScheduleState item = new ScheduleState();
            item.setPosition(alarmIcons.iconIds[i]);
            item.setSelected(selectPos == i);
            items.add(item);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (id == R.id.tv_save) {
            Intent intent = new Intent();
            // "ICON" carries the list index and not the icon value; it is -1 if the user saves
            // without picking anything.
            intent.putExtra("ICON",selectPos);
            setResult(1,intent);
            finish();
        }
    }
}
