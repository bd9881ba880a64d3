/*
 * Holds one process-wide flag that several screens share, and two helpers that set a fade-in and
 * fade-out transition on the activity that is starting or finishing.
 */
package com.dm.apps.network.siminfo.vs;

import android.app.Activity;

public class AppConstants {

    /**
     * Cleared by HomeActivity before it opens WifiListActivity, which reads it on back press.
     */
    public static boolean is_come_from_start = false;

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
