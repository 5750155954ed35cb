// Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: only the members this app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests: {@code with(activity).permission(a).permission(b).request(callback)}.
 * Permissions already granted are not asked for again; the others go to Android's permission
 * request through the activity's result registry, and the answer is reported to the callback.
 */
public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Starts a request from {@code activity}, which must be an androidx ComponentActivity. */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Adds a permission (a {@code Manifest.permission} name) to the request. */
    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /**
     * Asks for the permissions not yet granted. {@code onGranted} hears the granted ones (with
     * {@code all} when none is missing), then {@code onDenied} the denied ones.
     */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        String key = "XXPermissions#" + NEXT_KEY.getAndIncrement();
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A plain Activity fails this cast here, while XXPermissions asks through a fragment it
        // attaches to any Activity.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    report(result, callback);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private void report(Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            // A permission missing from the answer (the request was cancelled) counts by its current state.
            Boolean answer = result.get(permission);
            boolean isGranted = answer != null ? answer
                    : ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    doNotAskAgain = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, doNotAskAgain);
        }
    }

    /** Opens the app's page in the system settings, where the user grants {@code permissions}. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions argument is ignored and the app's details page always opens, while
        // XXPermissions picks a settings page that suits the permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
