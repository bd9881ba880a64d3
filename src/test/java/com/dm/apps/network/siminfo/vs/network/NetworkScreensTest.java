/*
 * Opens the start, home, network info, mobile data and speed test screens under Robolectric and
 * checks the Connectivity helper directly. setUp serves a 256 KB file from a loopback HttpServer,
 * points `NetworkSpeedCheckTask` at it and makes AsyncTasks run on the calling thread, so a speed
 * result is on screen as soon as setup ends; tearDown stops the server. Network state comes from
 * shadow ConnectivityManager, WifiManager, TelephonyManager, SubscriptionManager and TrafficStats,
 * set before a screen is built or refreshed. HomeActivity tiles pass through
 * TedPermissionActivity, which `clickThroughTedPermission` builds by hand before the next screen's
 * intent can be read.
 */
package com.dm.apps.network.siminfo.vs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.Activity.HomeActivity;
import com.dm.apps.network.siminfo.vs.Activity.MobileDataActivity;
import com.dm.apps.network.siminfo.vs.Activity.NetworkInfoActivity;
import com.dm.apps.network.siminfo.vs.Host;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.activities.SpeedTestActivity;
import com.dm.apps.network.siminfo.vs.activities.StartActivity;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    /**
     * Only the form is checked, digits with two decimals and " Mbps" such as "12.34 Mbps", because
     * the loopback speed changes from run to run.
     */
    private static final String SPEED = "\\d+\\.\\d\\d Mbps";

    private Application app;
    private HttpServer server;
    private ConnectivityManager connectivityManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.installProviders();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.VIBRATE);
        connectivityManager = app.getSystemService(ConnectivityManager.class);

        // the test file: 256 KB served from loopback; tasks run on the calling thread
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Each request gets 256 KB of zero bytes, with its length sent up front.
            byte[] body = new byte[256 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // `speedTestUrl` is static, so every speed check in a test fetches from this local server.
        NetworkSpeedCheckTask.speedTestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        // Running tasks on the calling thread finishes the speed check inside activity setup, so
        // its text can be read right after `open`.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a tile, checks which screen it starts and builds that screen from the intent. */
    private <T extends Activity> T open(Activity from, int tileId, Class<T> screen) {
        from.findViewById(tileId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails here if the tile started a different screen, before the wrong one is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Idling runs what the screen posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NetworkInfo connected(int type, int subtype) {
        // Connected and available, with the given type and subtype, as the Connectivity checks
        // read them.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** A HomeActivity tile: TedPermission's activity runs with the permissions granted. */
    private void clickThroughTedPermission(HomeActivity home, int tileId) {
        home.findViewById(tileId).performClick();
        Intent ted = shadowOf(app).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ted.getComponent().getClassName());
        // With every permission granted the permission screen reports back on its own. Idling then
        // lets HomeActivity start the tile's screen.
        Robolectric.buildActivity(TedPermissionActivity.class, ted).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedTestTileShowsLocalDownloadSpeedAndFailureWhenServerIsGone() {
        SpeedTestActivity speedTest = open(start(), R.id.ll_speed_test, SpeedTestActivity.class);
        // The actual text is passed as the failure message, so a mismatch shows what the screen
        // printed.
        assertTrue(text(speedTest, R.id.txt_speed), text(speedTest, R.id.txt_speed).matches(SPEED));

        speedTest.onBackPressed();
        assertTrue(speedTest.isFinishing());

        // With the server gone the connection fails, and a newly opened screen shows the failure
        // text instead of a speed.
        server.stop(0);
        speedTest = open(start(), R.id.ll_speed_test, SpeedTestActivity.class);
        assertEquals("Speed test failed", text(speedTest, R.id.txt_speed));
    }

    @Test
    public void homeTilesOpenInfoScreensAndWifiTileWithWifiOffAsksToTurnItOn() {
        HomeActivity home = open(start(), R.id.ll_sim_wifi, HomeActivity.class);

        clickThroughTedPermission(home, R.id.img_networkInfo);
        assertEquals(NetworkInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickThroughTedPermission(home, R.id.img_mobile);
        assertEquals(MobileDataActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        clickThroughTedPermission(home, R.id.img_wifiInfo);
        // With Wi-Fi off no screen is started. A turn-on dialog appears instead, and No closes it.
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeTileOpensItsScreenAfterTheAdAndAgainWhenThatAdCannotShowTwice() {
        // `FastSave.init` must already have run, since `getInstance` throws otherwise. The flag is
        // stored before HomeActivity is built so that the activity can read it.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second pass checks that the tile still opens NetworkInfoActivity once the ad it
        // tried first cannot be shown again.
        for (int tap = 0; tap < 2; tap++) {
            clickThroughTedPermission(home, R.id.img_networkInfo);
            assertEquals(NetworkInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void networkInfoShowsWifiPanelOnWifiAndMobilePanelAfterSwipeOnMobileData() {
        shadowOf(connectivityManager).setActiveNetworkInfo(connected(TYPE_WIFI, 0));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        // 3 * 1024 * 1024 = 3145728 received bytes are shown as "3.00 MB". Sent bytes are left
        // unset and come out as "N/A".
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);

        NetworkInfoActivity screen = open(start(), R.id.ll_network_info, NetworkInfoActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.network_rl).getVisibility());
        // The quotes come from WifiInfo, which returns the SSID quoted.
        assertEquals("\"HomeNet\"", text(screen, R.id.txt_wifiname));
        assertEquals("Connected", text(screen, R.id.connection_status));
        assertEquals("Wifi", text(screen, R.id.connection_type));
        assertEquals("Fast", text(screen, R.id.nw_type));
        assertEquals("3.00 MB", text(screen, R.id.byte_rx));
        assertEquals("N/A", text(screen, R.id.byte_tx));
        assertTrue(text(screen, R.id.down_speed).matches(SPEED));

        // switch to LTE on a data subscription, then swipe
        shadowOf(connectivityManager).setActiveNetworkInfo(connected(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // Subscription 3 is both the default data subscription and the only active one, so its
        // carrier name is what the mobile panel shows.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(3);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(3).setCarrierName("Carrier X").buildSubscriptionInfo());
        screen.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, screen.findViewById(R.id.wifi_rl).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.network_rl).getVisibility());
        assertEquals("Carrier X", text(screen, R.id.txt_networkname));
        assertEquals("4G", text(screen, R.id.txt_typeName));
        assertEquals("Mobile N/W", text(screen, R.id.connection_type));

        // without the phone permission only the carrier is left as it was
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTrafficStats.setTotalRxBytes(5 * 1024 * 1024);
        screen.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Received bytes still refresh without the phone permission: 5 * 1024 * 1024 gives "5.00
        // MB".
        assertEquals("5.00 MB", text(screen, R.id.byte_rx));
    }

    @Test
    public void mobileDataShowsOperatorSimAndDualSimFactsAndRefusedValuesAsNotAvailable() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperatorName("Net One");
        // Operator codes are shown as the raw MCC and MNC digits.
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setSimOperatorName("Sim One");
        shadowOf(telephony).setSimOperator("310410");
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // Two slots, the first ready and the second absent, give "Yes", "Dual SIM", YES and NO.
        // Slot 1 has no IMEI set and shows "Not available".
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setImei(0, "490154203237518");

        MobileDataActivity screen = Robolectric.buildActivity(MobileDataActivity.class).setup().get();
        assertEquals("Net One", text(screen, R.id.nw_operator_name));
        assertEquals("310260", text(screen, R.id.nw_operator));
        assertEquals("Sim One", text(screen, R.id.nw_sim_opr_name));
        assertEquals("310410", text(screen, R.id.sim_opr_code));
        assertEquals("CDMA", text(screen, R.id.phone_type));
        assertEquals("YES", text(screen, R.id.sw_roaming));
        assertEquals("Ready", text(screen, R.id.nw_sim_state));
        assertEquals("Yes", text(screen, R.id.dual_support));
        assertEquals("Dual SIM", text(screen, R.id.dual_sim_23));
        assertEquals("YES", text(screen, R.id.ready_sim_1));
        assertEquals("NO", text(screen, R.id.ready_sim_2));
        assertEquals("490154203237518", text(screen, R.id.imei_sim_1));
        assertEquals("Not available", text(screen, R.id.imei_sim_2));

        // the platform refuses the IMEI: the screen still opens
        shadowOf(telephony).setReadPhoneStatePermission(false);
        shadowOf(telephony).setPhoneCount(1);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        screen = Robolectric.buildActivity(MobileDataActivity.class).setup().get();
        assertEquals("Not available", text(screen, R.id.imei_sim_1));
        assertEquals("No", text(screen, R.id.dual_support));
        assertEquals("Single SIM", text(screen, R.id.dual_sim_23));
        assertEquals("Absent", text(screen, R.id.nw_sim_state));
    }

    @Test
    public void connectivityRatesSpeedAndGenerationFromTypeAndSubtype() {
        // Each row holds type, subtype, expected class name and expected fast flag. The class name
        // doubles as the failure message, so a broken row names itself.
        Object[][] cases = {
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "5G", true},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, "3G", true},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "2G", false},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "Unknown", false},
                {ConnectivityManager.TYPE_ETHERNET, 0, "Ethernet", true},
                {ConnectivityManager.TYPE_BLUETOOTH, 0, "Bluetooth", false}};
        for (Object[] c : cases) {
            shadowOf(connectivityManager).setActiveNetworkInfo(connected((int) c[0], (int) c[1]));
            assertEquals(c[2], Connectivity.getNetworkClass(app));
            assertEquals(c[2].toString(), c[3], Connectivity.isConnectedFast(app));
        }

        // a Wi-Fi network that is still connecting counts as no connection
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // Only CONNECTED counts: the same Wi-Fi type in the CONNECTING state is neither Wi-Fi nor
        // fast, and it is classed as not connected.
        assertFalse(Connectivity.isConnectedWifi(app));
        assertFalse(Connectivity.isConnectedFast(app));
        assertEquals("Not connected", Connectivity.getNetworkClass(app));

        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        // A null active network gives null network info and false from the connected checks, with
        // no exception.
        assertNull(Connectivity.getNetworkInfo(app));
        assertFalse(Connectivity.isConnected(app));
        assertFalse(Connectivity.isConnectedMobile(app));
    }
}
