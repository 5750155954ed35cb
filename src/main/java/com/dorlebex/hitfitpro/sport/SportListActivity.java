/*
 * Shows the user's workouts in a swipe-to-delete list and routes taps to the matching screen. The
 * records list is owned here and shared with SportListAdapter; refreshList rebuilds it from
 * SportDataBuilder on every resume and after a delete, and toggles the empty-state layout. A tap
 * opens AddSportActivity for the phone sport type and SportDetailActivity for others. The add icon
 * launches AddSportActivity for a result, and a measuring button, shown only when WatchController
 * reports sport push support, opens SportPushActivity.
 */
package com.dorlebex.hitfitpro.sport;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.device.WatchController;
import app.sport.tag.SportListAdapter;
import app.sport.detail.SportDataBuilder;
import app.sport.item.SportType;
import app.sport.item.WorkoutRecord;
import app.sport.listener.TagActionListener;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SportListActivity extends BaseActivity implements View.OnClickListener, TagActionListener {

    public DeleteRecyclerView recyclerView;
    public SportListAdapter adapter;
    public ImageView backView;
    public TextView titleView;
    public TextView measuringView;
    public ImageView addView;
    /**
     * The same list instance is held by the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    public List<WorkoutRecord> records;
    public ConstraintLayout noDataLayout;
    public SportDataBuilder sportDataBuilder;

    /**
     * Registered as a field so it exists before the activity starts, as the Activity Result API
     * requires; the callback only logs, and the list picks up new records through onResume.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Log.d(TAG, "onActivityResult: 777 ");
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_list);
        sportDataBuilder = new SportDataBuilder();
        recyclerView = findViewByIds(R.id.recycler_view);
        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addView = findViewByIds(R.id.iv_right);
        titleView = findViewByIds(R.id.tv_title);
        noDataLayout = findViewByIds(R.id.layout_noDataTip);
        measuringView = findViewByIds(R.id.tv_measuring);
        backView.setOnClickListener(this);
        titleView.setText(getString(R.string.sport_title));
// 设置RecyclerView的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        records = new ArrayList<>();
        // Initial fill; onResume calls refreshList right afterwards as well.
        records.addAll(sportDataBuilder.getSportList(this));
        adapter = new SportListAdapter(this, records, this);

        recyclerView.setAdapter(adapter);
        if (records != null && records.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        addView.setVisibility(View.VISIBLE);
        addView.setImageResource(R.drawable.add_icon);
        addView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        addView.setOnClickListener(this);
        findViewByIds(R.id.layout_measuring).setVisibility(WatchController.getInstance().isSportPushSupported() ? View.VISIBLE : View.GONE);
        measuringView.setBackground(ShapeFactory.createShape(
                Color.TRANSPARENT,
                DisplayUtils.dp2px(22, this),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.theme_color)
        ));
        measuringView.setOnClickListener(this::openSportPush);
    }

    private void openSportPush(View v) {
        Intent intent = new Intent(this, SportPushActivity.class);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Time spent on this page is reported under the key sport_page_stay when the activity is
        // destroyed.
        sendFirebaseTime("sport_page_stay");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up records added, edited or deleted on the screens opened from this
        // one.
        refreshList();
    }

    @Override
    public void onClickItem(long id, int sportType) {
        // An id of -1 marks an entry with no stored record, so only a toast is shown.
        if (id == -1) {
            Toast.makeText(this, getString(R.string.sport_noDetailTip), Toast.LENGTH_SHORT).show();
        } else {
            // Phone sport records reopen in the edit form; others go to the detail screen, which
            // also receives the type and whether the record has valid segment data.
            if (sportType == SportType.PHONE_SPORT.value()) {
                Intent intent = new Intent(this, AddSportActivity.class);
                intent.putExtra(PrefKeys.SPORT_ID, id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SportDetailActivity.class);
                intent.putExtra(PrefKeys.SPORT_ID, id);
                intent.putExtra("SPORT_TYPE", sportType);
                intent.putExtra("SPORT_DATA", DataManager.getInstance().hasValidSportSegment(id));
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.iv_right) {
            Intent intent = new Intent(this, AddSportActivity.class);
            resultLauncher.launch(intent);
        }
    }

    @Override
    public void delete(long id) {
        // Only confirming deletes; the swipe state is reset, then the record is removed and the
        // list reloaded.
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.sport_add_deteleTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                if (recyclerView != null) {
                    recyclerView.resetSwipeState();
                }
                DataManager.getInstance().deleteSport(id);
                refreshList();
            }
        });

    }

    public final void refreshList() {
        // The list is emptied and the adapter notified before the reload, then notified again once
        // the new records are in.
        records.clear();
        adapter.notifyDataSetChanged();
        records.addAll(sportDataBuilder.getSportList(this));
        adapter.notifyDataSetChanged();
        // The empty-state layout shows exactly when the reload returns no records.
        if (records != null && records.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
