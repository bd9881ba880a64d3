/*
 * The constructor keeps the activity in a static field, and every static method then acts on the
 * most recently constructed one, so construction must come first. HasPermission checks both
 * permissions and RequestPermissions asks for them with a fixed request code. When the system will
 * no longer show the prompt, checkRequestPermissionRationale detects it and openSettingDialog
 * sends the user to the app's settings page instead.
 */
package com.dm.apps.network.siminfo.vs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The location and phone permissions that StartActivity's tiles need, asked for the activity that
 * created this class.
 */
public class PermissionClass {

    /**
     * The system reports the request's outcome to the activity's onRequestPermissionsResult with
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private static Activity activity;

    public PermissionClass(Activity activity) {
        PermissionClass.activity = activity;
    }

    public static boolean HasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission fails the whole check; the features need both.
                return false;
            }
        }
        return true;
    }

    public static void RequestPermissions() {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * False when a missing permission may no longer be asked for (the user refused it for good).
     */
    public static boolean checkRequestPermissionRationale() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void openSettingDialog() {
        EUGeneralClass.ConformDialog(activity, "Permission required",
                "Allow the location and phone permissions in the app settings to use this feature.",
                "Settings", "Cancel", new Runnable() {
                    @Override
                    public void run() {
                        // Opens this app's details page in the system settings, where the user can
                        // grant the permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }, null);
    }
}
