/*
 * Runs the Wi-Fi list screens under Robolectric and checks what they show and do. Scan results are
 * planted on ShadowWifiManager before a screen is built, and `rows` idles the looper and lays the
 * list out so that rows can be read and tapped. Taps are checked against the configurations saved
 * in WifiManager and the dialogs they raise. Forcing SDK_INT to 28 selects the path that joins a
 * network directly. Without that override, `WiFiListActivity` offers the system Wi-Fi settings
 * instead.
 */
package com.dm.apps.network.siminfo.vs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dm.apps.network.siminfo.vs.Activity.HomeActivity;
import com.dm.apps.network.siminfo.vs.Activity.WifiListActivity;
import com.dm.apps.network.siminfo.vs.Host;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.dialog.WifiLinkDialog;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiListScreensTest {

    private Application app;
    /**
     * `wifiManager` is the service object that the activities also get. `wifi` is its shadow, used
     * to plant scan results and to read which network was last enabled.
     */
    private WifiManager wifiManager;
    private ShadowWifiManager wifi;

    @Before
    public void setUp() {
        Host.installProviders();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens' location and phone-state checks pass without a prompt.
        // The home test adds the further permissions it needs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wifiManager);
    }

    private static ScanResult network(String ssid, String bssid, String capabilities, int level, int frequency) {
        // Fields are set directly on a blank ScanResult. In the taps below, a capabilities string
        // of only "[ESS]" joins as an open network, "WPA2-PSK" asks for a WPA password and "[WEP]"
        // asks for a WEP key.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    /** Strongest first, so the rows (scan order) and the tapped entries (sorted) line up. */
    private static List<ScanResult> scan() {
        // A fresh mutable list on each call, so a test can append to it without touching another
        // test's copy.
        return new ArrayList<>(Arrays.asList(
                network("Home", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45, 2412),
                network("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -60, 5180),
                network("Lab", "aa:bb:cc:00:00:03", "[WEP][ESS]", -75, 2437)));
    }

    /** Lets the scan broadcast arrive, then lays the list out so that its rows exist. */
    private static RecyclerView rows(Activity activity) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.wifi_list);
        // A RecyclerView binds view holders only after measure and layout. Without them
        // `findViewHolderForAdapterPosition` returns null and `text` or `tap` fail. A 1080 by 1920
        // area binds all five rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs what the click posted, such as showing a dialog or enabling a network,
        // before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void assertRows(RecyclerView list) {
        List<ScanResult> expected = scan();
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            ScanResult result = expected.get(i);
            assertEquals(result.SSID, text(list, i, R.id.row_wifi_txt_ssid));
            assertEquals(result.BSSID, text(list, i, R.id.row_wifi_txt_mac_address));
            // Units are appended with no space, so the Home row reads "2412MHz" and "-45dBm".
            assertEquals(result.frequency + "MHz", text(list, i, R.id.row_wifi_txt_channel));
            assertEquals(result.level + "dBm", text(list, i, R.id.row_wifi_txt_strength));
        }
    }

    /** The saved network with this SSID; fails when there is none. */
    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            // Saved SSIDs carry double quotes, so "Cafe" is matched as "\"Cafe\"".
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        throw new AssertionError("not saved: " + ssid);
    }

    private WiFiListActivity openFromStartTile() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.ll_wifi_list).performClick();
        // The start is read from this activity's shadow, and the list screen is built from that
        // same intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WiFiListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WiFiListActivity.class, next).setup().get();
    }

    @Test
    public void startTileOpensListFilledByTheScan() {
        List<ScanResult> results = scan();
        // A second, weaker "Cafe" and a hidden network are drawn as rows but kept once / not at all for the taps.
        results.add(network("Cafe", "aa:bb:cc:00:00:04", "[ESS]", -80, 2462));
        results.add(network("", "aa:bb:cc:00:00:05", "[ESS]", -50, 2412));
        wifi.setScanResults(results);

        WiFiListActivity activity = openFromStartTile();
        RecyclerView list = rows(activity);

        // All five scan entries become rows in scan order, so position 2 is still Lab. The tap
        // list keeps only three (Home, Cafe, Lab), dropping the weaker Cafe and the blank SSID.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Lab", text(list, 2, R.id.row_wifi_txt_ssid));
        assertEquals("-75dBm", text(list, 2, R.id.row_wifi_txt_strength));
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_list_txt_searching).getVisibility());
        assertEquals(3, activity.realWifiList.size());
        assertEquals("Cafe", activity.realWifiList.get(1).getWifiName());
        assertEquals("Lab", activity.realWifiList.get(2).getWifiName());
    }

    @Test
    public void emptyScanShowsNoWifiLabel() {
        wifi.setScanResults(Collections.<ScanResult>emptyList());
        WiFiListActivity activity = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        // The broadcast is sent by hand so the receiver runs on the empty result list. `rows` then
        // idles the looper to deliver it.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        RecyclerView list = rows(activity);

        assertEquals(0, list.getAdapter().getItemCount());
        TextView label = activity.findViewById(R.id.wifi_list_txt_searching);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(app.getString(R.string.lbl_no_wifi), label.getText().toString());

        // a later scan finds networks: the label goes and the list behind the taps holds them
        wifi.setScanResults(scan());
        // The next `rows` call idles the looper so the new scan lands, and the label fetched above
        // is checked again.
        activity.onRefresh();
        rows(activity);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(3, activity.realWifiList.size());
    }

    @Test
    public void upToApi28TapsJoinOpenNetworksAndAskPasswordsOfSecuredOnes() {
        wifi.setScanResults(scan());
        WiFiListActivity activity = openFromStartTile();
        RecyclerView list = rows(activity);
        assertRows(list);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field. It is forced to 28 for the direct-join path and restored in
        // the finally block even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Open: joined at once; a second tap reuses the saved configuration.
            tap(list, 1);
            WifiConfiguration cafe = saved("Cafe");
            // The open network is saved with key management NONE and enabled at once. The pair
            // read back holds that network's id and the boolean passed along with it, here true.
            assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
            assertEquals(cafe.networkId, (int) wifi.getLastEnabledNetwork().first);
            assertTrue(wifi.getLastEnabledNetwork().second);
            tap(list, 1);
            // The repeat tap finds the saved Cafe configuration and adds none, so the count stays
            // 1.
            assertEquals(1, wifiManager.getConfiguredNetworks().size());

            // WPA: the dialog names the network and joins with the typed password.
            tap(list, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof WifiLinkDialog);
            assertEquals("Home", ((TextView) dialog.findViewById(R.id.dialog_wifi_link_txt_name)).getText().toString());
            ((EditText) dialog.findViewById(R.id.dialog_wifi_link_edt_password)).setText("secret-1");
            dialog.findViewById(R.id.dialog_wifi_link_btn_connect).performClick();
            WifiConfiguration home = saved("Home");
            // The typed password is stored quoted: secret-1 becomes "\"secret-1\"".
            assertEquals("\"secret-1\"", home.preSharedKey);
            assertTrue(home.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
            assertEquals(home.networkId, (int) wifi.getLastEnabledNetwork().first);
            assertFalse(dialog.isShowing());

            // WEP: the password becomes the WEP key.
            tap(list, 2);
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_wifi_link_edt_password)).setText("wepkey");
            dialog.findViewById(R.id.dialog_wifi_link_btn_connect).performClick();
            // The WEP key goes in slot 0, quoted the same way.
            assertEquals("\"wepkey\"", saved("Lab").wepKeys[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void fromApi29TapOffersWifiSettings() {
        wifi.setScanResults(scan());
        // With no SDK override the screen runs at the runner's SDK, which this test relies on
        // being 29 or later. So even the open Cafe row offers settings instead of joining.
        WiFiListActivity activity = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        tap(rows(activity), 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void homeWifiTileOpensWifiListWhoseTapsJoin() {
        // Wi-Fi must be on, since with it off the home tile shows a turn-on dialog instead of
        // opening the list.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.VIBRATE);
        wifiManager.setWifiEnabled(true);
        wifi.setScanResults(scan());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_wifiInfo).performClick();
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // TedPermissionActivity is built by hand from its intent. With every permission granted it
        // reports back, and after idling HomeActivity starts `WifiListActivity`.
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WifiListActivity.class.getName(), next.getComponent().getClassName());
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class, next).setup().get();
        RecyclerView list = rows(activity);
        assertRows(list);
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_list_txt_searching).getVisibility());

        // At the same runner SDK without the override, this screen joins the open network
        // directly, where `WiFiListActivity` offered settings.
        tap(list, 1);
        assertEquals(saved("Cafe").networkId, (int) wifi.getLastEnabledNetwork().first);
        tap(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WifiLinkDialog && dialog.isShowing());

        // a new scan: the taps follow it
        wifi.setScanResults(Collections.singletonList(network("Guest", "aa:bb:cc:00:00:06", "[ESS]", -40, 2412)));
        activity.onRefresh();
        tap(rows(activity), 0);
        // Position 0 is now Guest, so the tap list was replaced by the new scan rather than
        // extended.
        assertEquals(saved("Guest").networkId, (int) wifi.getLastEnabledNetwork().first);
    }
}
