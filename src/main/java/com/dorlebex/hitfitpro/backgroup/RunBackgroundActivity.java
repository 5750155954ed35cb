package com.dorlebex.hitfitpro.backgroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.background.BackgroundAdapter;
import app.background.BackgroundItem;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Guide to let the app run in the background (needed to keep the watch connected and to forward
 * notifications): the steps as a BackgroundAdapter list, and a button to the app's system
 * settings page. ScanActivity starts it for result 1010 after the first pairing and goes on to
 * the main screen when it closes.
 */
public class RunBackgroundActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public RecyclerView recyclerView;
    public TextView settingText;
    public List<BackgroundItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_run_background);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        // Tinted from the skin resources so the back arrow follows the current theme's text colour
        // rather than the drawable's own.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        settingText = (TextView) findViewByIds(R.id.tv_setting);

        titleText.setText(getString(R.string.app_runBackground));
        settingText.setText(getString(R.string.runBackground_setting));

        // Rows with image 0 are headers.
        items.add(new BackgroundItem(getString(R.string.runBackground_tip), 0));
        // Step rows carry the iv_next drawable; only the tip row above uses 0.
        items.add(new BackgroundItem(getString(R.string.runBackground_step1), R.drawable.iv_next));
        items.add(new BackgroundItem(getString(R.string.runBackground_step2), R.drawable.iv_next));
        items.add(new BackgroundItem(getString(R.string.runBackground_step3), R.drawable.iv_next));
        // The guide rows are stacked in one vertical list in the order added.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BackgroundAdapter(items, this));

        backIcon.setOnClickListener(v -> finish());
        settingText.setOnClickListener(v -> openAppSettings());
    }

    /** Opens the system page of this app, where battery use and background running are set. */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details page is chosen by a package: URI naming this app, so the user lands on this
        // app's own entry.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Every close, whether by the back icon or by system back, reports RESULT_OK. The caller
        // therefore moves on whether or not any setting was changed.
        setResult(RESULT_OK);
        super.finish();
    }
}
