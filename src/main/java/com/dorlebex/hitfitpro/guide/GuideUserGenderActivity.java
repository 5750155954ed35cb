/*
 * Lets the user pick male or female during the setup guide, then saves the choice. onCreate loads
 * the current user, and tapping a card flips the isMale flag and shows only that card's check
 * icon. Proceed sends the gender to the server when the user has a web id. It then calls saveData,
 * which stores the gender and guide progress locally and opens the unit step.
 */
package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.DisplayUtils;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.log.AppLogger;
import app.log.LogCategory;
import app.http.HttpRequester;
import app.user.api.UserApi;

import skin.support.content.res.SkinCompatResources;

public class GuideUserGenderActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout femaleLayout;
    public ConstraintLayout maleLayout;
    public ImageView backIcon;
    public TextView proceedText;
    public ImageView maleIcon;
    public ImageView femaleIcon;
    /**
     * Male is the default, so proceeding without tapping either card submits male.
     */
    public boolean isMale = true;
    public UserInfo user;

    /**
     * Called from onCreate; submitGender and saveData both read user and need this to have run
     * first.
     */
    public final void loadUser() {
        user = DataManager.getInstance().getCurrentUser();
    }

    public final void submitGender() {
        // The server takes gender as a code: "1" for male, "2" for female.
        String value = isMale ? "1" : "2";
        showLoadingDialog();
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(user.getUserId()));
        if(!StringUtils.isEmpty(webId)) {
            // Sends 3 with the request and waits for the server before saving locally, so a failed
            // call leaves the local record unchanged.
            new UserApi().updateGender(value, Integer.parseInt(webId), 3, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T bean) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserGenderActivity.this, getString(R.string.signIn_setErrorTip));
                    // The error payload may be null; it is logged only when present.
                    if(bean != null) {
                        Log.v("GUIDE_TEST","bean = " + bean.toString());
                    }
                }

                @Override
                public <T> void onSuccess(T bean) {
                    // The local save and the move to the next step happen before the loading
                    // dialog is dismissed.
                    saveData();
                    dismissLoadDialog();
                }
            });
        } else {
            saveData();
        }
    }

    public final void initView() {
        // Both gender cards share the same rounded, skin-aware card color; the proceed button uses
        // the theme accent color instead.
        femaleLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        maleLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }


    @Override
    public void onClick(View view) {
        // Only one check icon is shown at a time, and it always matches isMale.
        if (view.getId() == R.id.ly_male) {
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.GONE);
            isMale = true;
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName(),"  male ");

        } else if (view.getId() == R.id.ly_female) {
            maleIcon.setVisibility(View.GONE);
            femaleIcon.setVisibility(View.VISIBLE);
            isMale = false;
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName()," female ");

        } else if (view.getId() == R.id.iv_back) {
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName()," back ");

            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            AppLogger.getInstance().log(LogCategory.CONNECT,"action_"+getLocalClassName()," proceed ");
            // The click is logged before the submit starts.
            submitGender();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_gender);
        femaleLayout = (ConstraintLayout) findViewByIds(R.id.ly_female);
        maleLayout = (ConstraintLayout) findViewByIds(R.id.ly_male);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        maleIcon = (ImageView) findViewByIds(R.id.iv_male_vector);
        femaleIcon = (ImageView) findViewByIds(R.id.iv_female_vector);
        proceedText = (TextView) findViewByIds(R.id.tv_proceed);

        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        initView();
        // Runs after the views are set up, so the user is ready before any click can reach
        // submitGender.
        loadUser();
    }

    public final void saveData() {
        user.setGender(isMale);
        // Progress 3 marks the gender step as done, following the birthday step's progress 2.
        user.setProgress(3);
        DataManager.getInstance().saveUser(user);

        // Opens the unit step without finishing this screen, then reports the guide page event.
        startActivity(new Intent(this, GuideUserUnitActivity.class));
        sendFirebase("guide_page_gender");
    }
}
