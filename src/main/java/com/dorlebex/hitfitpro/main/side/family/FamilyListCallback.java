/*
 * Processes the server's family-member list for one owner member. Each returned entry is matched
 * to a local user by its server id: a missing user is created with a full profile, and an existing
 * one has only its ids, owner link and email updated. Each is saved through DataManager. After
 * success, and after failure while the activity is running, it asks FamilyActivity to rebuild its
 * list and hides the loading dialog. A failure also opens a request-failed dialog whose retry
 * fetches again for the same member.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.util.Log;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.http.HttpRequester;
import app.user.api.model.FamilyListResult;
import app.user.api.model.LoginData;

import java.sql.Date;
import java.util.List;

public class FamilyListCallback implements HttpRequester.ResultCallback{

    /**
     * Package-private so FamilyListRetryListener can repeat the fetch with the same activity and
     * member.
     */
    final FamilyActivity familyActivity;
    final UserInfo member;


    public FamilyListCallback(FamilyActivity familyActivity, UserInfo member) {
        this.familyActivity = familyActivity;
        this.member =member;
    }

    @Override
    public <T> void onSuccess(T data) {
        // A null result or a null data list saves nothing, but the list is still rebuilt below
        // from local records.
        FamilyListResult familyListResult = ((FamilyListResult)data);
        if (familyListResult != null){
            List<LoginData> loginDataList = familyListResult.getData2();
            if (loginDataList != null){
                for (int i = 0;i < loginDataList.size();i++){
                    LoginData loginData = loginDataList.get(i);
                    // The existing record is looked up with the server id converted to text.
                    UserInfo user = DataManager.getInstance().getUserById(loginData.getId() + "");
                    if (user == null){
                        UserInfo e = new UserInfo();
                        e.setUserId(String.valueOf(loginData.getAccount()));
                        e.setWebId(String.valueOf(loginData.getId()));
                        // Setting memberId to the owner's id makes the record a linked member; in
                        // FamilyActivity an empty memberId means the main account.
                        e.setMemberId(member.getUserId());
                        e.setMetricUnit(loginData.getMetric());
                        // A null or non-numeric weight or height is left unset.
                        try {
                            e.setWeight(Float.parseFloat(loginData.getWeight()));
                        } catch (NullPointerException | NumberFormatException ignored) {
                        }
                        try {
                            e.setHeight(Float.parseFloat(loginData.getHeight()));
                        } catch (NullPointerException | NumberFormatException ignored) {
                        }
                        e.setTempUnit(loginData.getTempUnit());
                        e.setAccount(loginData.getAccount());
                        e.setIconUrl(loginData.getHeadUrl());
                        e.setLastName(loginData.getLastName());
                        // Gender "1" maps to true; any other value, including null, is false.
                        e.setGender("1".equals(loginData.getGender()));
                        e.setRelation(loginData.getRelation());
                        // The birth value is taken as milliseconds since the epoch by the
                        // java.sql.Date constructor.
                        e.setBirthday(new Date(loginData.getBirth()));
                        e.setEmail(loginData.getAccount());
                        DataManager.getInstance().saveUser(e);
                    }else {
                        // For a known user only the identifiers, owner link and email are
                        // refreshed; stored profile fields stay as they are.
                        user.setUserId(String.valueOf(loginData.getAccount()));
                        user.setWebId(String.valueOf(loginData.getId()));
                        user.setMemberId(member.getUserId());
                        user.setEmail(loginData.getAccount());
                        DataManager.getInstance().saveUser(user);
                    }
                }
            }
        }
        familyActivity.rebuildMemberList();
        familyActivity.dismissLoadDialog();
    }

    @Override
    public <T> void onError(T data) {
        Log.d(familyActivity.TAG, "onFail: ");
        // The failure dialog and rebuild happen only while activityRun is set; the loading dialog
        // is dismissed either way.
        if (familyActivity.activityRun) {
            familyActivity.showRequestFailDialog(data, new FamilyListRetryListener(this));
            familyActivity.rebuildMemberList();
        }
        familyActivity.dismissLoadDialog();
    }
}
