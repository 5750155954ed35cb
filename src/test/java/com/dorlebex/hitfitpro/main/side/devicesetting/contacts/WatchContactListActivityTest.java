/*
 * Makes the contact screen read fixed phone-book data and checks that a picked contact ends up on
 * the fake watch. setUp registers PhoneBook under the contacts authority, grants READ_CONTACTS,
 * signs in, and connects and syncs the watch. The test taps add, checks that an ACTION_PICK was
 * started for result, and answers it with a contact URI ending in id 7. PhoneBook then answers
 * both the contact query and the phone query for that id. Finally the test expects exactly one
 * contact, Bob with his number, on the watch.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.boston.fit.R;
import com.garmetor.wristband2.FakeWatch;
import com.garmetor.wristband2.bean.WristbandContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.CloudServer;
import testing.AppRig;
import testing.Cloud;

/** A favourite contact picked from the phone's contacts is sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchContactListActivityTest {
    private CloudServer server;

    /** The phone's contacts app: one contact, Bob, with one number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any path starting with /contacts gets the single contact row: name Bob, has-phone
            // "1", id "7". Every other path is treated as a phone-number lookup.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID});
                contact.addRow(new Object[] {"Bob", "1", "7"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // The first selection argument is taken as the contact id. Id "7" gets one number; any
            // other id gets an empty cursor with the same columns.
            if ("7".equals(args[0])) {
                phones.addRow(new Object[] {"+15551234", "Bob"});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppRig.reset();
        server = Cloud.start();
        AppRig.signIn("ann@example.com");
        AppRig.connectWatch();
        AppRig.syncWatch();
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries through
        // the content resolver to PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        // Granted up front, so the pick flow runs with contact access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedContactReachesTheWatch() {
        WatchContactListActivity list = AppRig.open(WatchContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchContactListActivity.class));
        list.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The URI is the contacts content URI plus "/7", so its path starts with /contacts and
        // PhoneBook answers with Bob's row. The phone lookup for id 7 then returns +15551234.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Read right after receiveResult with no wait, so the contact must reach the fake watch
        // while the result is handled.
        List<WristbandContacts> onWatch = FakeWatch.getContacts();
        assertEquals(1, onWatch.size());
        assertEquals("Bob", onWatch.get(0).getName());
        assertEquals("+15551234", onWatch.get(0).getNumber());
    }
}
