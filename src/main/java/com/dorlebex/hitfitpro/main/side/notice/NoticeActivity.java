/*
 * Lists the current user's notices from DataManager and opens one on tap. The list is rebuilt each
 * time the screen resumes, so notices added while it was hidden show on return. The inner adapter
 * reads the activity's notices field directly, and an empty-state text is shown when there is
 * nothing to list. A tapped notice with a url opens NoticeWebActivity with that url; otherwise,
 * one with a shop value opens this app's store page.
 */
package com.dorlebex.hitfitpro.main.side.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.data.DataManager;
import app.db.entity.NoticeRecord;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Message centre from the side menu's bell: the current user's notices (push messages kept by
 * MyFirebaseMessagingService, survey notices from SurveyLoader), newest first. A tap acts like a
 * tap on the notification: a url opens in NoticeWebActivity, a shop notice opens the store page.
 */
public class NoticeActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public TextView emptyText;
    public RecyclerView recyclerView;
    /**
     * Owned by the activity and read by NoticeAdapter through the outer instance; any change must
     * be followed by notifyDataSetChanged.
     */
    public List<NoticeRecord> notices = new ArrayList<>();
    public NoticeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_notice);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        emptyText = (TextView) findViewByIds(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);

        titleText.setText(getString(R.string.notice_title));
        backIcon.setOnClickListener(v -> finish());

        // The adapter shows nothing until onResume loads the list.
        adapter = new NoticeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNotices();
    }

    public final void loadNotices() {
        // Cleared first, so each resume replaces the list instead of appending duplicates.
        notices.clear();
        String userId = DataManager.getInstance().getCurrentUserId();
        // With no current user, the list stays empty and the empty text is shown.
        if (userId != null) {
            notices.addAll(DataManager.getInstance().getNotices(userId));
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void openNotice(NoticeRecord notice) {
        // A url wins over a shop value; a notice with neither does nothing on tap.
        if (!TextUtils.isEmpty(notice.getUrl())) {
            Intent intent = new Intent(this, NoticeWebActivity.class);
            intent.putExtra("url", notice.getUrl());
            startActivity(intent);
        } else if (!TextUtils.isEmpty(notice.getShop())) {
            // The store page is built from this app's own package name, not from any value in the
            // notice.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            NoticeRecord notice = notices.get(position);
            holder.title.setText(notice.getTitle());
            holder.content.setText(notice.getContent());
            // The creation time is shown to the minute in a fixed pattern.
            holder.time.setText(DateUtils.formatDate(notice.getCreateTime(), "yyyy-MM-dd HH:mm"));
            // The lambda captures the notice bound at this position, so a tap opens the record
            // shown in that row.
            holder.itemView.setOnClickListener(v -> openNotice(notice));
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView content;
            public TextView time;

            public Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_notice_title);
                content = itemView.findViewById(R.id.tv_notice_content);
                time = itemView.findViewById(R.id.tv_notice_time);
            }
        }
    }
}
