/*
 * Shows the favorite contacts kept in the device settings, lets the user add one from the phone's
 * contacts or delete one, and pushes the stored list to the watch after each change. `onCreate`
 * binds the adapter to the `contacts` field in `setupViews`, then `loadContacts` fills that field
 * with a copy of the stored list, both at start and on every resume. The add button leads through
 * `pickContact` to the system picker, and `onActivityResult` reads the chosen name and number,
 * appends them to the stored list, saves and syncs. A delete goes through `selectedIndex` into
 * `showDeleteDialog`, which removes the same index from the displayed list and, via
 * `removeEntity`, from the stored list. This works because `loadContacts` copies the stored list
 * in the same order.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.boston.fit.R;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.util.DialogManager;
import app.util.GlideImageLoader;
import app.util.StringUtils;
import app.contact.ui.ContactAdapter;
import lib.fit.app.module.feature.contact.ui.ContactNameFormatter;
import app.contact.data.ContactEntity;
import app.contact.data.DeviceSettingEntity;
import app.settings.SettingsManager;
import app.device.WatchController;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class WatchContactListActivity extends BaseActivity implements ContactAdapter.ContactActionListener, View.OnClickListener {

    public DeleteRecyclerView contactListView;
    public TextView titleView;
    public ImageView backButton;
    public ImageView addButton;

    public ArrayList<ContactEntity.Contact> contacts = new ArrayList<>();
    public ContactAdapter adapter;
    public int maxContacts = 10;
    public List<ContactEntity.Contact> favoriteContacts = new ArrayList<>();

    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_contact);
        // EventBus throws if an object is registered twice, so registration happens only when it
        // is not already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contactListView =  findViewByIds(R.id.srlv_list);
        titleView =  findViewByIds(R.id.tv_title);
        backButton =  findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        addButton =  findViewByIds(R.id.iv_add);


        addButton.setImageDrawable(getDrawable(new GlideImageLoader().getDrawableId("add_icon", this)));

        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        setupViews();

        loadContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Leaving the screen pushes the stored contact list to the watch once more, so the watch
        // ends with the list as saved.
        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
        WatchController.getInstance().syncContacts(entity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the picker returns, `onActivityResult` runs before `onResume`, so this reload is
        // what shows a newly added contact.
        loadContacts();
    }

    @Override
    public void delete(int position) {
        // The position is held in a field because the dialog's confirm callback runs later and
        // reads it from there.
        selectedIndex = position;
        showDeleteDialog();
    }


    /**
     * Two contacts match only when both name and phone are exactly equal, case-sensitive; a
     * different name with the same number counts as a new contact.
     */
    public boolean isSameContact(ContactEntity.Contact contact, ContactEntity.Contact entity) {
        return contact.getName().equals(entity.getName()) && contact.getPhone().equals(entity.getPhone());
    }


    // Keeps the first char, appends the rest in reverse order, then parses the result as binary
    public byte getRepeat(String value) {
        // Example: "101" gives '1' first, then chars[2]='1' and chars[1]='0', so "110" parses to
        // 6. The result must fit in a signed byte, so a built binary value above 127 makes
        // parseByte throw NumberFormatException.
        char[] chars = value.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (i != 0) {
                sb.append(chars[chars.length - i]);
            } else {
                sb.append(chars[0]);
            }
        }
        return Byte.parseByte(sb.toString(), 2);
    }


    public final void loadContacts() {
        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
        ContactEntity contactEntity = entity.getContactEntity();

        favoriteContacts = contactEntity.getContacts();
        // With no stored list the method returns early, and the displayed list keeps whatever it
        // held before.
        if (favoriteContacts == null){
            return;
        }
        // The list is cleared and refilled rather than replaced, because the adapter was built on
        // this same list object in `setupViews`.
        contacts.clear();
        contacts.addAll(favoriteContacts);
        refreshList();
        // `adapter` is created in `setupViews`, so `onCreate` must call `setupViews` before the
        // first `loadContacts`.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClick(int position, int type) {
        // Positions at or past the end of the list are ignored, so stale clicks after a deletion
        // do nothing.
        if (contacts.size() <= position) {
            return;
        }
        ContactEntity.Contact contact = contacts.get(position);

        if (type == 0) {
            // For type 0 only a connection state of 2 passes; any other state shows the
            // connect-watch toast.
            if (AppSession.getAppContext().getDeviceManager().getConnectionState() != 2) {
                Toast.makeText(this, getString(R.string.toast_connectWatch), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == 2) {
            deleteContact(contact);
        }
    }

    public final void setupViews() {
        titleView.setText(getString(R.string.user_device_favContact));
        adapter = new ContactAdapter(this, contacts, this);
        contactListView.setAdapter(adapter);
        contactListView.setItemSwipe(false);
        contactListView.setViewIndexWidth(1);
        contactListView.setLayoutManager(new LinearLayoutManager(this));
        contactListView.setItemAnimator(new DefaultItemAnimator());
        addButton.setImageResource(R.drawable.add_icon);
    }

    public final void deleteContact(ContactEntity.Contact contact) {



    }



    public final void refreshList() {


    }


    public final void pickContact() {
        if (contacts == null) {
            return;
        }
        // The limit comes from `maxContacts`, which is 10. With 10 contacts stored, a tip dialog
        // is shown and the picker is not opened.
        if (contacts.size() >= maxContacts) {
            String contactDes = getString(R.string.favContact_maxTips);
            DialogManager.getInstance().showTipDialogWithCancel(this,  contactDes,getString(R.string.common_confirm));
            return;
        }
        // Without READ_CONTACTS, a dialog explains the request. Its confirm button asks for the
        // permission with request code 1001, and the picker is not opened on this call.
        int hasAuth = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasAuth != PackageManager.PERMISSION_GRANTED) {
            String permissionContact = getString(R.string.favContact_permissionRequest);
            DialogManager.getInstance().showCommonDialog(this, permissionContact, getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }

                @Override
                public void onConfirm() {
                    // 权限没满足
                    DialogManager.getInstance().dismissAll();
                    ActivityCompat.requestPermissions(WatchContactListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1001);
                }

            });
            return;
        }
        try {
            //取得联系人
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 1002 is the one `onActivityResult` matches to read the picked contact.
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            //处理返回的data,获取选择的联系人信息
            if (data == null) {
                return;
            }
            try {
                Uri uri = data.getData();
                String name = null;
                String number = null;
                //返回的data中包含联系人的uri
                if (uri != null) {
                    //处理返回的数据，查找到联系人的姓名，电话
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(uri,
                            null, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        //获取名称
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));//是否有手机
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is read as a string, and only "1" leads to the phone
                        // lookup; otherwise a toast is shown and `number` stays null.
                        if ("1".equalsIgnoreCase(hasPhone)) {
                            //获取号码
                            Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
                            // Each row overwrites `number` and `name`, and the loop stops at the
                            // first row where both are non-empty. If no row qualifies, the last
                            // row's values remain, and the check below rejects them when either is
                            // empty.
                            while (phonesCursor.moveToNext()) {
                                number = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                name = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                if (!StringUtils.isEmpty(number) && !StringUtils.isEmpty(name)) {
                                    break;
                                }
                            }
                            phonesCursor.close();
                        } else {
                            Toast.makeText(this, getString(R.string.favContact_phoneError), Toast.LENGTH_SHORT).show();
                        }
                        cursor.close();
                    }

                    // A missing number or name, for example a contact with no phone, ends handling
                    // without saving.
                    if (StringUtils.isEmpty(number) || StringUtils.isEmpty(name)) {
                        return;
                    }
                    DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
                    ContactEntity contactEntity = entity.getContactEntity();
                    // This local `contacts` is the stored settings list, not the displayed field
                    // of the same name.
                    List<ContactEntity.Contact> contacts = contactEntity.getContacts();
                    ContactEntity.Contact contact = new ContactEntity.Contact();
                    // The name is formatted before the duplicate check, so it is compared in the
                    // same form in which it is stored.
                    name = ContactNameFormatter.format(name);
                    contact.setName(name);
                    contact.setPhone(number);
                    for (ContactEntity.Contact entity1:contactEntity.getContacts()){
                        if (isSameContact(contact,entity1)){
                            Toast.makeText(this,getString(R.string.favContact_phoneSame),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // When the stored list already holds 10, the new contact is skipped, but the
                    // settings below are still saved and synced.
                    if (contacts.size() < 10) {

                        contacts.add(contact);

                    }

                    // The settings are saved before `syncContacts`, so the watch and the stored
                    // settings receive the same list.
                    entity.setContactEntity(contactEntity);
                    SettingsManager.getInstance().setSettings(entity);
                    SettingsManager.getInstance().saveSettings();
                    WatchController.getInstance().syncContacts(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_add) {
            pickContact();
        }
    }


    public void showDeleteDialog() {
        String contactDes = getString(R.string.sport_add_deteleTip);
        DialogManager.getInstance().showCommonDialog(this, contactDes, getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setListener(new DialogManager.DialogListener() {
            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // The displayed list is changed first and the stored list second, both at
                // `selectedIndex`. This keeps them the same only while their orders match, as they
                // do after `loadContacts`.
                contacts.remove(selectedIndex);
                adapter.notifyDataSetChanged();
                contactListView.resetSwipeState();
                removeEntity(selectedIndex);
            }

        });
    }

    /**
     * `index` must be a valid position in the stored list; otherwise `List.remove(int)` throws
     * IndexOutOfBoundsException.
     */
    public void removeEntity(int index) {
        DeviceSettingEntity entity = SettingsManager.getInstance().getSettings();
        ContactEntity contactEntity;
        contactEntity = entity.getContactEntity();
        favoriteContacts = contactEntity.getContacts();

        // The stored list is changed in place, then written back, saved and synced to the watch,
        // in the same order used when adding.
        favoriteContacts.remove(index);
        contactEntity.setContacts(favoriteContacts);
        entity.setContactEntity(contactEntity);
        SettingsManager.getInstance().setSettings(entity);
        SettingsManager.getInstance().saveSettings();
        WatchController.getInstance().syncContacts(entity);

    }

    public void deleteType(int type) {
    }

}
