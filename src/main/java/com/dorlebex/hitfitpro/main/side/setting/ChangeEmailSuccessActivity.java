/*
 * Confirmation page shown after an email change, displaying the main user's account and one
 * proceed button. onCreate fills the page and reads the stored guide flag into needScan, and
 * onClick branches on that flag. With the flag set, proceed opens ScanActivity and leaves this
 * page open. Otherwise it closes the page and calls the application's Clear().
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.constant.PrefKeys;
import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util2.DisplayUtils;
import app.util.ShapeFactory;
import app.util2.PrefsUtils;

import skin.support.content.res.SkinCompatResources;

public class ChangeEmailSuccessActivity extends BaseActivity implements View.OnClickListener {

    public TextView emailText, proceedButton;
    public ImageView backIcon;
    public TextView titleText;
    /**
     * Stays false until onCreate reads PrefKeys.GUIDE_CHANGE_EMAIL_FLAG, so onClick only sees the
     * stored value once the page is built.
     */
    public boolean needScan =false;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            // A set flag starts ScanActivity with the boolean extra "flag" true and does not
            // finish this activity, so back returns here.
            if (needScan){
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("flag",true);
                startActivity(intent);
            }else {
                // finish() only marks the activity to close, so Clear() below still runs on this
                // instance before it goes away.
                finish();
                HitFitApplication.getInstance().Clear();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_change_email_success);

        emailText = (TextView) findViewByIds(R.id.tv_email);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);

        proceedButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        titleText.setText(getString(R.string.user_account_verifyEmailTitle));

        UserInfo userInfo = DataManager.getInstance().getMainUser();
        // With no main user the email line keeps its layout default rather than failing.
        if(userInfo!=null){
            emailText.setText(userInfo.getAccount());
        }
        proceedButton.setBackground( ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));

         // A missing key reads as false, which sends the proceed button down the plain close path.
         needScan = PrefsUtils.getBoolean2(HitFitApplication.getInstance(), PrefKeys. GUIDE_CHANGE_EMAIL_FLAG, false);

    }


}
