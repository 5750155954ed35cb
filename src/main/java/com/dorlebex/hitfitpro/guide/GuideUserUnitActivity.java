/*
 * Lets the user choose between metric and imperial units and records the choice on the user.
 * loadUser reads the current user and seeds isMetric, and clicks on the two areas flip isMetric
 * and redraw the check icons. The proceed click sends the choice through UserApi when the user has
 * a web id. Either path ends in saveData, which writes the unit and progress through DataManager
 * and opens the height step.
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

/**
 * Onboarding step where the user picks metric or imperial units. The user's metric unit is 2 for
 * metric and 1 for imperial; the choice is saved with progress 4 and the height step opens next.
 */
public class GuideUserUnitActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout metricLayout;
    public ConstraintLayout imperialLayout;
    public ImageView backIcon;
    public TextView proceedText;
    public ImageView metricIcon;
    public ImageView imperialIcon;
    /**
     * The only selection state; showSelection, submitUnit and saveData all derive from it, so
     * exactly one check icon is visible at a time.
     */
    public boolean isMetric = true;
    /**
     * Read in loadUser and reused by submitUnit and saveData, so loadUser has to run before either
     * of them.
     */
    public UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_unit);
        metricLayout = findViewByIds(R.id.ly_metric);
        imperialLayout = findViewByIds(R.id.ly_imperial);
        backIcon = findViewByIds(R.id.iv_back);
        metricIcon = findViewByIds(R.id.iv_metric_vector);
        imperialIcon = findViewByIds(R.id.iv_imperial_vector);
        proceedText = findViewByIds(R.id.tv_proceed);

        metricLayout.setOnClickListener(this);
        imperialLayout.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Tints the back arrow with the current skin's text colour.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        initView();
        loadUser();
    }

    public final void initView() {
        metricLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        imperialLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    /**
     * Starts from the user's stored unit; anything but 1 (imperial) shows metric.
     */
    public final void loadUser() {
        user = DataManager.getInstance().getCurrentUser();
        // A stored unit of 1 shows imperial; 2 or any other value, such as an unset 0, shows
        // metric.
        isMetric = user.getMetricUnit() != 1;
        showSelection();
    }

    public final void showSelection() {
        metricIcon.setVisibility(isMetric ? View.VISIBLE : View.GONE);
        imperialIcon.setVisibility(isMetric ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each choice only updates the screen; nothing is stored until proceed is clicked.
        if (view.getId() == R.id.ly_metric) {
            isMetric = true;
            showSelection();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " metric ");
        } else if (view.getId() == R.id.ly_imperial) {
            isMetric = false;
            showSelection();
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " imperial ");
        } else if (view.getId() == R.id.iv_back) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
            // Back leaves without storing the choice shown on screen.
            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
            submitUnit();
        }
    }

    /**
     * The server gets the same code as the stored unit, "2" for metric and "1" for imperial. With
     * no web id the choice is saved locally at once.
     */
    public final void submitUnit() {
        String value = isMetric ? "2" : "1";
        // The web id is looked up by the local user id; an empty result skips the upload and saves
        // at once.
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(user.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            showLoadingDialog();
            // The 4 passed here is the same progress step that saveData stores locally; the web id
            // string has to parse as an int.
            new UserApi().updateMetric(value, Integer.parseInt(webId), 4, HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T bean) {
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserUnitActivity.this, getString(R.string.signIn_setErrorTip));
                    // The error payload may be null, so it is logged only when present.
                    if (bean != null) {
                        Log.v("GUIDE_TEST", "bean = " + bean.toString());
                    }
                }

                @Override
                public <T> void onSuccess(T bean) {
                    // saveData starts the height activity before the loading dialog is dismissed.
                    saveData();
                    dismissLoadDialog();
                }
            });
        } else {
            saveData();
        }
    }

    /**
     * The progress value 4 marks that the unit step is done. The user is saved before the height
     * step opens, which reads the unit back from the user.
     */
    public final void saveData() {
        user.setMetricUnit(isMetric ? 2 : 1);
        user.setProgress(4);
        DataManager.getInstance().saveUser(user);

        // This screen is not finished, so pressing back from the height step returns here with the
        // choice still shown.
        startActivity(new Intent(this, GuideUserHeightActivity.class));
        sendFirebase("guide_page_unit");
    }
}
