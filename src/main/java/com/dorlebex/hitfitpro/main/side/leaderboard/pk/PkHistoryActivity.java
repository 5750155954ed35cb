/*
 * Shows the user's past PK records from a cached JSON string kept in preferences. The string is
 * parsed once when the screen opens. Its record list is appended to the list the adapter was built
 * with, and then the adapter is told to redraw. The back icon closes the screen.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.pk.model.PkDetailResponse;
import app.pk.model.PkRecord;
import app.pk.rank.PkHistoryAdapter;
import app.util.StringUtils;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Lists the user's finished PKs: the records of the PK detail that RankManager caches under
 * "USER_RANK_INFO2". Opened from the history icon of RankShowActivity.
 */
public class PkHistoryActivity extends BaseActivity implements PkHistoryAdapter.HistoryCallback, View.OnClickListener {

    public RecyclerView recyclerView;
    public PkHistoryAdapter adapter;
    /**
     * The adapter was given this same list, so fill it in place rather than replacing it.
     */
    public List<PkRecord> records = new ArrayList<>();
    public ImageView backButton;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pk_history);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.pkLeader_history));
        recyclerView = findViewByIds(R.id.recycler_view);

        // The activity itself is passed as the adapter's history callback.
        adapter = new PkHistoryAdapter(this, records, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        loadRecords();
    }

    /**
     * Fills the list from the cached PK detail; nothing cached or unreadable JSON leaves it empty.
     */
    public final void loadRecords() {
        String json = PrefsUtils.getString2(this, "USER_RANK_INFO2", "");
        // Nothing cached: return before touching the adapter, which already shows the empty list.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try {
            PkDetailResponse response = new Gson().fromJson(json, PkDetailResponse.class);
            // A null parse result, a missing detail or a missing record list all leave the list
            // empty.
            PkDetailResponse.PkDetail detail = response == null ? null : response.getParseData();
            if (detail != null && detail.getPkRecords() != null) {
                records.addAll(detail.getPkRecords());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // This also runs after a parse error, so in that case the list is redrawn empty.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
