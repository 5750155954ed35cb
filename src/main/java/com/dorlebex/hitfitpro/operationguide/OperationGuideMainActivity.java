/*
 * Runs a step-by-step first-use guide over the main screen, where each step is a layout that one
 * click handler shows or hides. onCreate binds the views and styles them. When the jump extra is
 * 4, it starts straight at the fourth step. onClick then moves between steps or closes the screen.
 * Two preference flags drive it: OPERATION_GUIDE_MAIN is written as 1 whenever the guide ends, and
 * OPERATION_GUIDE_MAIN2 records that the push button has already led to the fourth step once.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.util.ShapeFactory;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideMainActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout guideLayout1;
    public TextView nextButton1;
    public TextView titleText;
    public TextView pullGuideText1;
    public ConstraintLayout layout1;
    public ConstraintLayout guideLayout2;
    public ImageView personalImage;
    public TextView text2;
    public TextView nextButton2;
    public ConstraintLayout guidePositionLayout;
    public ImageView shareImage;
    public TextView pushText;
    public TextView nextPushButton;
    public ConstraintLayout guideLayout4;
    public TextView syncTextView;
    public ImageView syncShowImage;
    public TextView nextSyncButton;
    public TextView text5;
    public TextView nextButton5;
    public ImageView mainPageDialView;

    /**
     * Step to start from, read from the jump extra in onCreate; it is 0 when absent, and only the
     * value 4 changes where the guide starts.
     */
    public int jumpStep;

    /**
     * The body is empty and super is not called, so pressing back leaves this guide open.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Each step's next button maps to one case; any other view falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_next1:
                // finish only asks for the activity to close, so the flag write after it still
                // runs in this call.
                finish();
                PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN", 1);
                break;
            // From step 2 the guide moves on to the position step rather than closing.
            case R.id.tv_next2:
                guideLayout2.setVisibility(View.GONE);
                guidePositionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_next5:
                finish();
                PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN", 1);
                break;
            case R.id.tv_next_push:
                // The second flag lets this button lead to the fourth step only once. On a fresh
                // install it reads 0, so step 4 is shown and the flag is set to 1. On any later
                // run it reads 1 and the button closes the guide instead.
                int flag1 = PrefsUtils.getInt2(this, "OPERATION_GUIDE_MAIN2", 0);
                if (flag1 == 0) {
                    guidePositionLayout.setVisibility(View.GONE);
                    guideLayout4.setVisibility(View.VISIBLE);
                    PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN2", 1);
                } else {
                    finish();
                    PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN", 1);
                }
                break;
            case R.id.tv_next_sync:
                finish();
                PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN", 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class already sees true while its own
        // onCreate runs.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_guide);

        jumpStep = getIntent().getIntExtra("jump", 0);

        guideLayout1 = findViewById(R.id.layout_guide_1);
        nextButton1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);
        pullGuideText1 = findViewById(R.id.tv_pull_guide1);
        layout1 = findViewById(R.id.layout_1);
        guideLayout2 = findViewById(R.id.layout_guide_2);
        personalImage = findViewById(R.id.iv_personal);
        text2 = findViewById(R.id.tv_text2);
        nextButton2 = findViewById(R.id.tv_next2);
        guidePositionLayout = findViewById(R.id.layout_guide_position);
        shareImage = findViewById(R.id.iv_share);
        pushText = findViewById(R.id.tv_text_push);
        nextPushButton = findViewById(R.id.tv_next_push);
        guideLayout4 = findViewById(R.id.layout_guide_4);
        syncTextView = findViewById(R.id.tv_text_sync);
        syncShowImage = findViewById(R.id.iv_sync_show);
        nextSyncButton = findViewById(R.id.tv_next_sync);
        ConstraintLayout guideLayout5 = findViewById(R.id.layout_guide_5);
        text5 = findViewById(R.id.tv_text5);
        nextButton5 = findViewById(R.id.tv_next5);
        mainPageDialView = findViewById(R.id.main_page_dial);

        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        nextPushButton.setOnClickListener(this);
        nextButton5.setOnClickListener(this);
        nextSyncButton.setOnClickListener(this);

        // Rounded backgrounds are built in code with sizes converted from dp. layout_1 uses
        // #66FFFFFF, a white with partial alpha. The labels take theme_color from the skin
        // resources, so they follow the active skin.
        layout1.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(30.0F, this), 1, 0, Color.parseColor("#66FFFFFF")));
        pullGuideText1.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20.0F, this), 1, 0, Color.parseColor("#FFFFFF")));
        titleText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text2.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text5.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        syncTextView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        personalImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20.0F, this), 1, 0, Color.parseColor("#FFFFFF")));
        shareImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20.0F, this), 1, 0, Color.parseColor("#FFFFFF")));
        mainPageDialView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(20.0F, this), 1, 0, Color.parseColor("#FFFFFF")));
        // Glide rounds the sync picture's corners with a 20 dp radius, converted using the
        // application instance rather than this activity.
        Glide.with(this)
                .load(R.drawable.main_sync_connect)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(20f, HitFitApplication.getInstance()))))
                .into(syncShowImage);

        // A jump of 4 hides the first three step layouts and shows only the fourth; any other
        // value leaves visibility as the layout file sets it.
        if (jumpStep == 4) {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
            guidePositionLayout.setVisibility(View.GONE);
            guideLayout4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writing the done flag here marks the guide finished whenever the activity is destroyed,
        // including exits that never reach a finish case in onClick.
        PrefsUtils.putInt2(this, "OPERATION_GUIDE_MAIN", 1);
    }
}
