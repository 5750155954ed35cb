/*
 * Shows a guide over the side panel, placing its elements at the vertical position passed in the
 * pick_up_y extra. onCreate measures the screen and picks one of two second-step layouts:
 * layout_guide_2 if there is room below the point, or layout_guide_position otherwise. It records
 * that choice in isSecondLayout. onClick reads the choice to reveal the matching layout after the
 * first step. Either final button then writes OPERATION_GUIDE_SIDE as 1 and closes.
 */
package com.dorlebex.hitfitpro.operationguide;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util2.PrefsUtils;

import skin.support.content.res.SkinCompatResources;

public class OperationGuideSideActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout guideLayout1;
    public TextView nextButton1;
    public TextView titleText;
    public ImageView pickUpImage;
    public TextView text2;
    public TextView nextButton2;
    public ConstraintLayout guidePositionLayout;
    public ImageView pickUpImage2;
    public TextView pushText;
    public TextView nextPushButton;
    public ImageView handImage1;
    public ImageView handImage2;
    /**
     * True when the point sits too low for layout_guide_2, so the position layout is used instead;
     * set once in onCreate and read by onClick.
     */
    public boolean isSecondLayout;
    public ConstraintLayout guideLayout2;

    /**
     * Empty and without super, so the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next1:
                // Guide 2 is made visible first, then the flag decides which of the two
                // second-step layouts stays shown.
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.VISIBLE);

                if (isSecondLayout) {
                    guideLayout2.setVisibility(View.GONE);
                    guidePositionLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout2.setVisibility(View.VISIBLE);
                    guidePositionLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_next2:
            // Both final buttons end the same way, since the chosen layout shows only one of them.
            case R.id.tv_next_push:
                finish();
                PrefsUtils.putInt2(this, "OPERATION_GUIDE_SIDE", 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class sees it during its own setup.
        isAndroid8 = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operation_guide_side);

        guideLayout1 = findViewById(R.id.layout_guide_1);
        nextButton1 = findViewById(R.id.tv_next1);
        titleText = findViewById(R.id.tv_text_title);
        guideLayout2 = findViewById(R.id.layout_guide_2);
        pickUpImage = findViewById(R.id.iv_pick_up);
        text2 = findViewById(R.id.tv_text2);
        nextButton2 = findViewById(R.id.tv_next2);
        handImage1 = findViewById(R.id.iv_hand_1);
        guidePositionLayout = findViewById(R.id.layout_guide_position);
        pickUpImage2 = findViewById(R.id.iv_pick_up2);
        pushText = findViewById(R.id.tv_text_push);
        nextPushButton = findViewById(R.id.tv_next_push);
        handImage2 = findViewById(R.id.iv_hand_2);

        nextButton1.setOnClickListener(this);
        nextButton2.setOnClickListener(this);
        nextPushButton.setOnClickListener(this);

        titleText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        text2.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pickUpImage.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 1, 0, Color.parseColor("#FFFFFF")));
        text2.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pushText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        pickUpImage2.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(22.0F, this), 1, 0, Color.parseColor("#FFFFFF")));

        // Pixel y of the point; a missing extra gives 0, which places the elements at the top.
        float y = getIntent().getFloatExtra("pick_up_y", 0);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Compares the screen height in pixels with y plus 208 dp of room. Example: if 208 dp
        // converts to 624 px on a 2000 px screen, a y of 1200 gives 1824, which fits, so the first
        // layout is used. A y of 1500 gives 2124, so the second layout is used.
        if (dm.heightPixels > DisplayUtils.dp2px(208.0F, this) + y) {
            isSecondLayout = false;
            pickUpImage.setY(y);
            text2.setY(y);
            nextButton2.setY(y);
            // The hand icon sits 20 raw pixels above the row; this offset is not scaled from dp.
            handImage1.setY(y - 20);
        } else {
            isSecondLayout = true;
            pickUpImage2.setY(y);
            pushText.setY(y);
            nextPushButton.setY(y);
            handImage2.setY(y - 20);
        }
    }
}
