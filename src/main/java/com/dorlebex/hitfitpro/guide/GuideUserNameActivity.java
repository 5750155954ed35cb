package com.dorlebex.hitfitpro.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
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
 * Onboarding step after the account is created: the user types a name, which is saved to the user
 * with progress 1, and the birthday step opens next.
 */
public class GuideUserNameActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout nameLayout;
    public EditText nameInput;
    public ImageView backIcon;
    public TextView proceedText;
    public UserInfo user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_user_name);
        nameLayout = findViewByIds(R.id.layout_name);
        nameInput = findViewByIds(R.id.et_name);
        backIcon = findViewByIds(R.id.iv_back);
        proceedText = findViewByIds(R.id.tv_proceed);

        backIcon.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        initView();
        loadUser();
    }

    public final void initView() {
        nameLayout.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10.0F, this), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    /**
     * A name the user already has is shown for editing; the tourist placeholder name is not.
     */
    public final void loadUser() {
        user = DataManager.getInstance().getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getLastName()) && !user.getLastName().equals(PrefKeys.TOURIST)) {
            nameInput.setText(user.getLastName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " back ");
            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            AppLogger.getInstance().log(LogCategory.CONNECT, "action_" + getLocalClassName(), " proceed ");
            submitName();
        }
    }

    /**
     * An empty name shows the enter-name tip. With a web id the name goes to the server first
     * (progress 1) and is saved locally on success; without one it is saved locally at once.
     */
    public final void submitName() {
        // Trimming makes a name of only spaces count as empty.
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.login_userName_enterUserNameTip));
            return;
        }
        // With no current user nothing can be saved, so only the error tip is shown.
        if (user == null) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.signIn_setErrorTip));
            return;
        }
        String webId = DataManager.getInstance().getWebIdByUserId(String.valueOf(user.getUserId()));
        if (!StringUtils.isEmpty(webId)) {
            showLoadingDialog();
            // The web id has to parse as an int; Integer.parseInt throws for any other text.
            new UserApi().updateLastName(name, Integer.parseInt(webId), 1, StringUtils.getCountryCode(this), HitFitApplication.getInstance(), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onError(T bean) {
                    // On error nothing is saved locally, and the user stays on this screen to try
                    // again.
                    dismissLoadDialog();
                    DialogManager.getInstance().showTipDialogWithAction(GuideUserNameActivity.this, getString(R.string.signIn_setErrorTip));
                }

                @Override
                public <T> void onSuccess(T bean) {
                    dismissLoadDialog();
                    // The trimmed name is saved, the same text that was uploaded.
                    saveData(name);
                }
            });
        } else {
            saveData(name);
        }
    }

    /**
     * The progress value 1 marks that the name step is done. The user is saved before the birthday
     * step opens.
     */
    public final void saveData(String name) {
        user.setLastName(name);
        user.setProgress(1);
        DataManager.getInstance().saveUser(user);

        // This screen is not finished, so going back from the birthday step returns here.
        startActivity(new Intent(this, GuideUserBirthdayActivity.class));
        sendFirebase("guide_page_name");
    }
}
