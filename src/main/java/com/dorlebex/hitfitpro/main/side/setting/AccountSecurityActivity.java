/*
 * Shows the account security menu with a password row and an email row. The email row is hidden
 * unless StatisticsCalculator.isTourist reports a tourist. Clicks are routed by whether the main
 * user's account contains "tourist:". Back finishes the screen.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.db.entity.UserInfo;
import app.data.DataManager;
import app.util2.PrefsUtils;
import app.home.dashboard.status.stats.StatisticsCalculator;

import skin.support.content.res.SkinCompatResources;

public class AccountSecurityActivity  extends BaseActivity implements View.OnClickListener {
    public TextView titleText;
    public ConstraintLayout passwordLayout;
    public ConstraintLayout emailLayout;
    public ImageView backIcon;
    /**
     * Used only for the isTourist check in initView. It must be created before initView runs.
     */
    public StatisticsCalculator securityHelper;

    public final void initView() {
        // The email row stays visible only when isTourist returns true.
        if (!securityHelper.isTourist()){
            emailLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_account_security);

        passwordLayout = findViewByIds(R.id.layout_account_password);
        emailLayout = findViewByIds(R.id.layout_account_email);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        emailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.user_account_title));
        securityHelper = new StatisticsCalculator();
        initView();
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        } else if (v.getId() == R.id.layout_account_email){
            UserInfo user = DataManager.getInstance().getMainUser();
            // A missing user, or an account containing "tourist:", goes to the change-email flow;
            // other users see ChangeEmailSuccessActivity.
            if (user != null && !user.getAccount().contains("tourist:")) {
                Intent intent = new Intent(this, ChangeEmailSuccessActivity.class);
                startActivity(intent);
            } else {
                // Clears the change-email guide flag before opening AccountChangeEmailActivity,
                // which receives the extra "flag" = 1.
                PrefsUtils.putBoolean2(HitFitApplication.getInstance(), PrefKeys.GUIDE_CHANGE_EMAIL_FLAG, false);
                Intent intent = new Intent(this, AccountChangeEmailActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_account_password){
            UserInfo user = DataManager.getInstance().getMainUser();
            // Only a non-tourist user reaches the password reset. A tourist, or a missing user,
            // gets a short toast instead.
            if (user != null && !user.getAccount().contains("tourist:")) {
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this,getString(R.string.dialog_notOfficalUser),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
