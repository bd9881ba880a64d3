package com.dm.apps.network.siminfo.vs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.Activity.NetworkInfoActivity;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.Host;
import com.dm.apps.network.siminfo.vs.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private Application app;

    @Before
    public void setUp() {
        Host.installProviders();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<StartActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launcher).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static ScanResult scanResult(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[ESS]";
        return result;
    }

    @Test
    public void showsWifiNameScanCountAndCarriersThatTheServicesReport() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("A"), scanResult("B"), scanResult("C")));
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Carrier One").buildSubscriptionInfo());

        StartActivity activity = launch().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(wifiInfo.getSSID(), text(activity.findViewById(R.id.txt_wifiName)));
        assertTrue(text(activity.findViewById(R.id.txt_wifiName)).contains("HomeNet"));
        assertEquals("3", text(activity.findViewById(R.id.txt_wifiCount)));
        assertEquals("Carrier One", text(activity.findViewById(R.id.txt_sim1No)));
        assertEquals("Sim 2 is not available", text(activity.findViewById(R.id.txt_sim2No)));

        // Swipe down: a new scan, and the count follows the scan-results broadcast.
        activity.onRefresh();
        assertEquals("Start Scanning!", ShadowToast.getTextOfLatestToast());
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scanResult("A")));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(activity.findViewById(R.id.txt_wifiCount)));
    }

    @Test
    public void tileAsksForPermissionsOpensSettingsWhenRefusedForGoodAndItsScreenOnceGranted() {
        StartActivity activity = launch().get();
        activity.findViewById(R.id.ll_network_info).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Refused, but the system may still ask again: no settings dialog.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, denied);
        assertNull(ShadowDialog.getLatestDialog());

        // Refused for good: the dialog whose yes opens this app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permission required", text(dialog.findViewById(R.id.dialog_conform_txt_header)));
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(NetworkInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitDialogOrTheExitScreenForAnOnlinePlayUser() {
        StartActivity activity = launch().get();
        activity.onBackPressed();
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        assertFalse(exitDialog instanceof AlertDialog);
        assertEquals("Exit", text(exitDialog.findViewById(R.id.dialog_conform_txt_header)));
        exitDialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(activity.isFinishing());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        StartActivity playUserActivity = launch().get();
        playUserActivity.onBackPressed();
        AlertDialog exitScreen = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(exitScreen).getMessage().toString());
        exitScreen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(playUserActivity.isFinishing());

        // Ads bought: the exit dialog again.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        launch().get().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void bannerFollowsTheGatingAndAnEeaUserIsAskedForConsentFirst() {
        ViewGroup adLayout = launch().get().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, adLayout.getVisibility());

        // The Application stores the Play-store and EEA flags from the installer and the SIM's country.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        app.onCreate();
        assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));

        ActivityController<StartActivity> controller = launch();
        adLayout = controller.get().findViewById(R.id.ad_layout);
        assertEquals(0, adLayout.getChildCount());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Your privacy", text(consent.findViewById(R.id.dialog_conform_txt_header)));
        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        controller.pause().resume();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.img_ad_free).getVisibility());

        // Offline: no banner and no ad-free icon.
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        controller.pause().resume();
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void wifiListBackGoesThroughTheInterstitialManager() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        WiFiListActivity withAd = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        withAd.onBackPressed();
        assertFalse(withAd.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(withAd.isFinishing());
        assertFalse(EUGeneralHelper.is_show_interstitial_ad);

        // No ad for a user outside the Play store: the failure branch, and the screen still closes.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        WiFiListActivity withoutAd = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        withoutAd.onBackPressed();
        assertTrue(withoutAd.isFinishing());
        assertTrue(EUGeneralHelper.is_show_interstitial_ad);
    }
}
