/*
 * Shows the family members linked to the main account: the selected member (currentMember) goes in
 * a header with name, avatar and bound device, and the others go in a list whose rows can be
 * deleted, edited or switched to. onCreate restores the selected member from the
 * CURRENT_MEMBER_USER_ID preference and starts a server fetch for the main user.
 * FamilyListCallback saves the fetched members locally and calls rebuildMemberList, which refills
 * members from DataManager and then calls initView to redraw the header. Switching swaps
 * currentMember with a list entry, stores the new id in the preference, and triggers a device sync
 * and a delayed reconnect. onResume repeats the fetch and rebuilds at once from local data.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.boston.fit.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.data.DataManager;
import app.db.entity.DeviceInfo;
import app.db.entity.UserInfo;
import app.device.WatchController;
import app.http.HttpRequester;
import app.ui.dialog.CustomDialog;
import app.user.api.UserApi;
import app.util.DialogManager;
import app.util.ShapeFactory;
import app.util.StringUtils;
import app.util2.DisplayUtils;
import app.util2.PrefsUtils;
import family.list.FamilyListAdapter;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Handles its own button clicks and the adapter's delete, edit and switch callbacks, so row
 * actions come back into this activity.
 */
public class FamilyActivity extends BaseActivity implements View.OnClickListener, FamilyListAdapter.OnFamilyActionListener  {

    public FamilyListAdapter adapter;

    public ImageView connectStateIcon, backIcon, iconImage;
    public TextView titleView, nameView, editView, addFamilyView;
    public TextView deviceNameView, deviceMacView, iconText;
    public DeleteRecyclerView recyclerView;
    /**
     * The list handed to the adapter when it is built, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than replaced. For a non-main member it leaves out
     * currentMember, which is shown in the header instead.
     */
    public List<UserInfo> members = new ArrayList<>();
    public ImageView rightIcon;

    /**
     * Member drawn in the header. An empty memberId marks the main account here, in delete,
     * initView and rebuildMemberList.
     */
    public UserInfo currentMember;



    /**
     * Holds the last dialog built by showSwitchDialog so that its button listeners can dismiss it;
     * each call replaces it.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_family);

        recyclerView = findViewByIds(R.id.recycler_view);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        findViewByIds(R.id.layout_top);

        titleView = findViewByIds(R.id.tv_title);
        iconText = findViewByIds(R.id.tv_icon);
        iconImage = findViewByIds(R.id.iv_icon);
        connectStateIcon = findViewByIds(R.id.iv_connect_state);
        nameView = findViewByIds(R.id.tv_name);
        editView = findViewByIds(R.id.tv_edit);
        addFamilyView = findViewByIds(R.id.tv_add_family);
        deviceNameView = findViewByIds(R.id.tv_device_name);
        deviceMacView = findViewByIds(R.id.tv_device_mac);
        findViewByIds(R.id.view_bg_top);
        rightIcon = findViewByIds(R.id.iv_right);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.add_icon));
        rightIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        // The header add icon just clicks the add-family button, so the three-member limit in
        // onClick applies to both.
        rightIcon.setOnClickListener(v -> onAddButtonClick(v));

        titleView.setText(getString(R.string.family_main_title));
        backIcon.setOnClickListener(this);

        editView.setOnClickListener(this);
        addFamilyView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setViewIndexWidth(3);
        // Swipe is turned off on the list.
        recyclerView.setItemSwipe(false);

        adapter = new FamilyListAdapter(this, members, this);
        recyclerView.setAdapter(adapter);

        addFamilyView.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(10, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // Restore order: an empty stored id means the current user; otherwise the stored id is
        // looked up. If either lookup returns null, the main user is used, so a stored id with no
        // local record falls back to the main account.
        if (StringUtils.isEmpty(PrefsUtils.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""))){
            currentMember = DataManager.getInstance().getCurrentUser();
        }else {
            currentMember = DataManager.getInstance().getUserById(PrefsUtils.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""));
        }
        if (currentMember == null){
            currentMember = DataManager.getInstance().getMainUser();
        }

        // The list is fetched for the main user whatever member is selected, because member
        // records hang off the main account. The list is rebuilt in the callback, not here.
        getFamilyList(DataManager.getInstance().getMainUser());
        sendFirebase("family_page");
    }

    @Override
    public void onElegant(int scenes, Object data) {
        super.onElegant(scenes, data);
        if (scenes == 32) {
            // The change is posted through the base class handler instead of being made directly
            // on the thread that delivered the event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (WatchController.getInstance().isDeviceTypeTwo()){
                        connectStateIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, FamilyActivity.this), DisplayUtils.dp2px(15, FamilyActivity.this), 1,
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        connectStateIcon.setVisibility(View.VISIBLE);
                    }else {
                        connectStateIcon.setVisibility(View.GONE);
                    }
                }
            });
        }else if (scenes == 25){
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (WatchController.getInstance().isDeviceTypeTwo()){
                        connectStateIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, FamilyActivity.this), DisplayUtils.dp2px(15, FamilyActivity.this), 1,
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5), SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        connectStateIcon.setVisibility(View.VISIBLE);
                    }else {
                        connectStateIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("jdoe", "onResume: ");

        UserInfo mainMember = DataManager.getInstance().getMainUser();
        // onResume also follows onCreate, so the first fetch is repeated here. rebuildMemberList
        // runs at once on local data so the screen fills before the response comes back, and the
        // callback rebuilds it again afterwards.
        getFamilyList(mainMember);
        rebuildMemberList();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("jdoe", "onStop: ");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_family:
                // A limit of three listed members: at three or more a tip is shown, with no action
                // on confirm, and AddFamilyActivity is not opened. For example, with two members
                // the add screen opens.
                if (members.size() >= 3){
                    DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.family_main_addMemberTip));
                    DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }else {
                    Intent intent = new Intent(this, AddFamilyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_edit:
                // Editing passes the member's user_id, while adding starts AddFamilyActivity
                // without it. That is how the same screen tells the two cases apart.
                Intent intent = new Intent(this, AddFamilyActivity.class);
                intent.putExtra("user_id", currentMember.getUserId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void delete(final UserInfo user) {
        // The main account has an empty memberId and cannot be deleted, so only linked members
        // reach the server delete.
        if (StringUtils.isEmpty(user.getMemberId())) {
            DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.family_main_mainNotDelete));
        }else {
            deleteFamily(user);
        }
    }

    @Override
    public void editClick(UserInfo user) {
        Intent intent = new Intent(FamilyActivity.this, AddFamilyActivity.class);
        intent.putExtra("user_id", user.getUserId());
        startActivity(intent);
    }

    @Override
    public void switchClick(UserInfo member) {
        // Switching always asks for confirmation first; the swap itself happens in the dialog's
        // action button.
        showSwitchDialog(member);
    }

    private void onAddButtonClick(View view) {
        addFamilyView.performClick();
    }

    /**
     * Offered when a linked member has no bound device. Other dialogs are dismissed first so the
     * prompt is not stacked on them. Confirm opens ScanActivity marked as coming from family with
     * the member's id, and its result comes back under request 1002 in onActivityResult.
     */
    private void showCompleteTip() {
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.family_main_completeTip),
                getString(R.string.family_later), getString(R.string.family_yes));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onConfirm() {
                Intent intent1 = new Intent(FamilyActivity.this, ScanActivity.class);
                intent1.putExtra("from", "family");
                intent1.putExtra("member", currentMember.getUserId());
                startActivityForResult(intent1, 1002);
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Builds the confirm dialog and stores it in dialog so the three buttons can close it. Cancel
     * and close only dismiss it; the action button shows a loading dialog, switches the member and
     * schedules a reconnect.
     */
    private void showSwitchDialog(UserInfo member) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTheme(R.style.Dialog);
        builder.setWidthRes(R.dimen.common_dialog_height);//width
        builder.setHeightRes(R.dimen.common_dialog_width);//height
        builder.setCancelable(false);
        builder.setLayout(R.layout.common_dialog);
        builder.setTextViewText(R.id.tv_tipMessageMain, getString(R.string.family_main_switchMemberTip));
        builder.setTextViewText(R.id.tv_action, getString(R.string.family_continue));
        builder.setBackgroundStub(R.id.tv_cancel, ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(22, this),
                0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white)));
        builder.setBackgroundStub(R.id.tv_action, ShapeFactory.createShape(0, DisplayUtils.dp2px(22, this),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color4)));

        builder.setTextViewText(R.id.tv_cancel, getString(R.string.family_back));
        builder.setClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showLoadingDialog();
                DeviceInfo deviceInfo = DataManager.getInstance().getBoundDeviceByUser(member.getUserId());
                // In both branches the member is switched first, and after 2500 ms the device
                // bound at that moment is connected by its address and the loading dialog is
                // dismissed.
                if (deviceInfo == null){
                    switchUser(member);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Read when the delayed task runs, after switchUser has stored the new
                            // member id, not when the dialog button was pressed.
                            DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
                            if (deviceInfo != null){
                                AppSession.getAppContext().getDeviceManager().connectByAddress(deviceInfo.getDeviceId());
                            }
                            dismissLoadDialog();
                        }
                    }, 2500);
                }else {
                    switchUser(member);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfo deviceInfo = DataManager.getInstance().getBoundDevice();
                            if (deviceInfo != null){
                                AppSession.getAppContext().getDeviceManager().connectByAddress(deviceInfo.getDeviceId());
                            }
                            dismissLoadDialog();
                        }
                    }, 2500);
                }

            }
        });
        builder.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Redraws the header from currentMember. The edit button is hidden for the main account. With
     * no bound device the fields show the unbound text, and a linked member also gets the scan
     * prompt from showCompleteTip. The connection icon follows the same isDeviceTypeTwo rule as
     * onElegant.
     */
    private void initView() {
        DeviceInfo deviceInfo = null;
        boolean isMain = false;
        if (StringUtils.isEmpty(currentMember.getMemberId())){
            isMain = true;
            nameView.setText(currentMember.getLastName());
            editView.setVisibility(View.INVISIBLE);
        }else {
            editView.setVisibility(View.VISIBLE);
            nameView.setText(currentMember.getLastName());
        }
        deviceInfo = DataManager.getInstance().getBoundDeviceByUser(currentMember.getUserId());
        if (deviceInfo != null){
            deviceNameView.setText(deviceInfo.getDeviceName());
            deviceMacView.setText(deviceInfo.getDeviceId());
        }else {
            if (!isMain) {
                showCompleteTip();
            }
            deviceNameView.setText(getString(R.string.family_main_unbound));
            deviceMacView.setText(getString(R.string.family_main_unbound));
        }
        if (WatchController.getInstance().isDeviceTypeTwo()){
            connectStateIcon.setBackground(ShapeFactory.createShape(DisplayUtils.dp2px(1, this), DisplayUtils.dp2px(15, this), 1,
                    SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
            connectStateIcon.setVisibility(View.VISIBLE);
            connectStateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        }else {
            connectStateIcon.setVisibility(View.GONE);
        }

        // A non-empty icon URL is loaded with rounded corners. Otherwise a letter avatar is shown,
        // and it is left unset when the last name is empty.
        if (!StringUtils.isEmpty(currentMember.getIconUrl())){
            iconImage.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.INVISIBLE);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(35, HitFitApplication.getInstance())));
            Glide.with(HitFitApplication.getInstance()).load(currentMember.getIconUrl()).apply(options).into(iconImage);
        }else {
            iconImage.setVisibility(View.INVISIBLE);
            iconText.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(currentMember.getLastName())){
                // The avatar letter is the upper-cased first character of the last name; for
                // example, "smith" gives "S".
                iconText.setText(currentMember.getLastName().toUpperCase().substring(0, 1));
                iconText.setBackground(ShapeFactory.createShape(0, DisplayUtils.dp2px(35, this),
                        1, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
            }
        }
    }

    /**
     * Refills members in two ways. For the main account it holds every member listed under its id.
     * For a linked member, the owner found through memberId goes first, followed by the owner's
     * other members except currentMember. For example, with owner A, members B and C, and B
     * selected, the list becomes [A, C]. If the owner is not found the list stays empty.
     * Package-private so FamilyListCallback can call it.
     */
    void rebuildMemberList() {
        members.clear();
        if (StringUtils.isEmpty(currentMember.getMemberId())){
            List<UserInfo> userInfos = DataManager.getInstance().listMembers(currentMember.getUserId());
            members.addAll(userInfos);
        }else {
            UserInfo user = DataManager.getInstance().getUserById(currentMember.getMemberId());
            if (user != null){
                members.add(0, user);
                List<UserInfo> userInfos = DataManager.getInstance().listMembers(user.getUserId());
                for (UserInfo userInfo : userInfos){
                    if (!userInfo.getUserId().equals(currentMember.getUserId())){
                        members.add(userInfo);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        initView();
    }

    /**
     * Swaps the chosen entry with the header member. With currentMember A, members [B, C] and C
     * chosen, members becomes [A, B] and currentMember becomes C. If the user is not in the list
     * nothing is swapped, but its id is still written to the preference.
     */
    private void switchUser(UserInfo user) {
        for (int i = 0;i < members.size();i++){
            UserInfo item = members.get(i);
            if (user.getUserId().equals(item.getUserId())){
                // Removing while looping is fine only because the loop breaks right after.
                members.remove(item);
                adapter.notifyDataSetChanged();
                members.add(0, currentMember);
                currentMember = item;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // A null user id is stored as an empty string, and onCreate reads that back as "use the
        // current user".
        PrefsUtils.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", user.getUserId() == null? "" : user.getUserId());
        Log.d("jdoe", "switchUser: ** ");

        //重新连接设备
        AppSession.getAppContext().getDeviceManager().stopSync();

        WatchController.getInstance().syncDeviceInfo();
        // Runs after the swap and before the header is redrawn.
        onMemberSwitched();
        initView();
    }

    /**
     * Empty hook that a subclass can override to react after a member switch.
     */
    protected void onMemberSwitched() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the scan started by showCompleteTip shows the connect-failed
        // tip; every other result is ignored.
        if (requestCode == 1002){
            if (resultCode == 1){
                DialogManager.getInstance().showTipDialogWithAction(this, getString(R.string.family_main_connectFail));
            }
        }
    }

    /**
     * Deletion needs the member's server id, looked up from the local user id. Without one a
     * failure tip is shown and the server is not called. On success the local record is removed,
     * open swipe rows are reset and the list is rebuilt; on error the failure tip is shown and the
     * local record is kept.
     */
    private void deleteFamily(UserInfo user) {
        String webUserId = DataManager.getInstance().getWebIdByUserId(String.valueOf(user.getUserId()));
        if (!StringUtils.isEmpty(webUserId)){
            showLoadingDialog();
            UserApi authApi = new UserApi();
            authApi.deleteFamilyMember(Integer.parseInt(webUserId), new HttpRequester.ResultCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    DataManager.getInstance().deleteUser(user);
                    recyclerView.resetSwipeState();
                    rebuildMemberList();
                    dismissLoadDialog();
                }

                @Override
                public <T> void onError(T data) {
                    Log.d(TAG, "onFail: ");
                    DialogManager.getInstance().showTipDialogWithAction(FamilyActivity.this, getString(R.string.family_main_deleteFail));
                    dismissLoadDialog();
                }
            });
        }else {
            DialogManager.getInstance().showTipDialogWithAction(FamilyActivity.this, getString(R.string.family_main_deleteFail));
            dismissLoadDialog();
        }

    }

    /**
     * Returns quietly for a null member or one with no server id, so no loading dialog, fetch or
     * rebuild happens. The member is kept in the callback so a retry can repeat the same request.
     */
    public void getFamilyList(UserInfo member) {
        if (member == null) return;
        String webUserId = DataManager.getInstance().getWebIdByUserId(String.valueOf(member.getUserId()));
        if (StringUtils.isEmpty(webUserId)) return;
        showLoadingDialog();
        UserApi authApi = new UserApi();
        authApi.listFamilyMembers(Integer.parseInt(webUserId), new FamilyListCallback(this,member));
    }

}
