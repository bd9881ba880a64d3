/*
 * Shows a screen of network details: connection state, IP and MAC addresses, speed and connection
 * type, the Wi-Fi SSID or the mobile carrier name, roaming, traffic counters and a download speed
 * check, plus a banner ad area. onCreate sets up the pull-to-refresh container and the
 * WifiManager, then calls fillNetworkData, which onRefresh calls again, so each refresh re-reads
 * every value from Connectivity and the system services. On each resume, AdMobConsent reads saved
 * FastSave flags and either loads an adaptive AdMob banner, hands off to
 * EUGeneralClass.DoConsentProcess, or hides the ad layout.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.AppConstants;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.network.Connectivity;
import com.dm.apps.network.siminfo.vs.network.NetworkSpeedCheckTask;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkInfoActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RelativeLayout networkLayout, wifiLayout;
    /**
     * Looked up again on every fillNetworkData call, so they are only valid once that method has
     * run.
     */
    public TextView wifiNameText, networkNameText,typeNameText;
    public WifiManager wifiManager;
    /**
     * Replaced on each refresh while Wi-Fi is connected; left unchanged otherwise.
     */
    public WifiInfo wifiInfo;
    public SwipeRefreshLayout swipeContainer;
    public AdRequest adRequest;
    public RelativeLayout adLayout;

    /**
     * API 22 is required because fillNetworkData calls
     * SubscriptionManager.getActiveSubscriptionInfo.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(NetworkInfoActivity.this);
        setContentView(R.layout.activity_network_info);

        // Set here on entry and again in BackScreen on leaving.
        EUGeneralHelper.is_show_open_ad = true;

        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        // Fetched once from the application context and reused by every fillNetworkData call, so
        // it must be assigned before the first fill below.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        fillNetworkData();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onRefresh() {
        // fillNetworkData runs synchronously on the main thread; the spinner is then cleared,
        // since SwipeRefreshLayout keeps spinning until setRefreshing(false) is called.
        fillNetworkData();
        swipeContainer.setRefreshing(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void fillNetworkData() {

        wifiNameText = findViewById(R.id.txt_wifiname);
        networkNameText = findViewById(R.id.txt_networkname);
        networkLayout = findViewById(R.id.network_rl);
        wifiLayout = findViewById(R.id.wifi_rl);
        typeNameText=findViewById(R.id.txt_typeName);

        ((TextView) findViewById(R.id.connection_status)).setText(Connectivity.isConnected(this) ? "Connected" : "NotConnected");

        // The IPv4 and eth0 fields are filled only when an address exists; the IPv6 and wlan0
        // fields are set on their own lookups, and a missing address shows as empty.
        if (Connectivity.getIPAddress(true) != null) {
            ((TextView) findViewById(R.id.ipv4)).setText(Connectivity.getIPAddress(true));
        }
        ((TextView) findViewById(R.id.ipv6)).setText(Connectivity.getIPAddress(false));
        if (Connectivity.getMACAddress("eth0") != null) {
            ((TextView) findViewById(R.id.MAC_ETH)).setText(Connectivity.getMACAddress("eth0"));
        }
        ((TextView) findViewById(R.id.MAC_WLAN)).setText(Connectivity.getMACAddress("wlan0"));

        ((TextView) findViewById(R.id.nw_type)).setText(Connectivity.isConnectedFast(this) ? "Fast" : "Slow");
        ((TextView) findViewById(R.id.connection_type)).setText(Connectivity.isConnectedMobile(this) ? "Mobile N/W" : Connectivity.isConnectedWifi(this) ? "Wifi" : "None");

        // Exactly one of the two layouts is visible: the Wi-Fi block when Wi-Fi is connected,
        // otherwise the mobile network block.
        if (Connectivity.isConnectedWifi(this)) {
            networkLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
            wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            // A null SSID shows "N/A"; any other string is shown exactly as WifiManager returns
            // it.
            if (ssid != null) {
                wifiNameText.setText(ssid);
            } else {
                wifiNameText.setText("N/A");
            }

        } else {
            networkLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
            // The network class is shown here and again in the netwok_class field further down.
            typeNameText.setText(Connectivity.getNetworkClass(this));
            SubscriptionManager subscriptionManager = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // INVALID_SUBSCRIPTION_ID means "no subscription found" and is checked both before and
            // after the reflective fallback.
            int subscriptionId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
            // getDefaultDataSubscriptionId is a public static API only from API 24, so older
            // devices keep the invalid id and fall through to reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                subscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
            }

            // Below API 24, or when the public call reports no default data subscription, the
            // hidden getDefaultDataSubId() is tried by reflection. Any reflection failure is only
            // logged and leaves the id invalid, so the operator name is skipped.
            if (subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {

                // Fall back to the hidden getDefaultDataSubId() via reflection
                try {
                    // The class is resolved from the manager instance's runtime class, so
                    // getMethod finds public methods declared there or inherited.
                    Class<?> subscriptionManagerClass = Class.forName(subscriptionManager.getClass().getName());
                    try {
                        Method getDefaultDataSubId = subscriptionManagerClass.getMethod("getDefaultDataSubId");
                        try {
                            // invoke returns an Object, and the cast unboxes it as an Integer into
                            // the int id.
                            subscriptionId = (int)getDefaultDataSubId.invoke(subscriptionManager);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }

            // The carrier name needs READ_PHONE_STATE; without it only that field is left unfilled.
            if (subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID && ContextCompat.checkSelfPermission(NetworkInfoActivity.this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Returns null when the id has no active subscription; the carrier field then
                // keeps whatever text it already had.
                SubscriptionInfo subInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
                if (subInfo != null) {
                    networkNameText.setText(subInfo.getCarrierName().toString());

                    Log.v("NetworkName", subInfo.getCarrierName().toString());
                }


            }


        }
        // Roaming is written only when NetworkInfo exists; otherwise the field keeps its earlier
        // text.
        if (Connectivity.getNetworkInfo(this) != null) {
            ((TextView) findViewById(R.id.roaming)).setText(Connectivity.getNetworkInfo(this).isRoaming() ? "YES" : "NO");
        }

        ((TextView) findViewById(R.id.netwok_class)).setText(Connectivity.getNetworkClass(this));
        ((TextView) findViewById(R.id.byte_rx)).setText(Connectivity.getBytesRecieved());
        ((TextView) findViewById(R.id.byte_tx)).setText(Connectivity.getBytesTransmitted());

        // A new task is built on every fill and given the down_speed view to write its result
        // into.
        new NetworkSpeedCheckTask(findViewById(R.id.down_speed)).execute();
    }


    /**
     * finish() comes before the exit transition because overridePendingTransition applies to the
     * transition that follows finishing.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BackScreen then resets the flag and applies the
        // exit animation.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad state is re-evaluated on every resume, so changes to the saved flags while paused
        // take effect here.
        AdMobConsent();
    }

    /**
     * Example: REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false leads only to
     * DoConsentProcess, and the ad layout is left as it was; offline or REMOVE_ADS true hides the
     * layout.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if(EUGeneralClass.isOnline(NetworkInfoActivity.this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(NetworkInfoActivity.this,NetworkInfoActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess(){
        // The banner loads only when this flag is true; its default of false hides the ad area.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        // Extra parameter requesting non-personalized ads
        Bundle extras = new Bundle();
        // The "npa" extra is built on every call but attached only when SHOW_NON_PERSONALIZE_ADS
        // is true; otherwise a plain request is used.
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        // A fresh AdView is created on each resume, so removeAllViews below drops any earlier
        // banner and the layout holds one at a time.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        adView.loadAd(adRequest);

        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * Width comes from the current configuration in dp, so a rotation yields a different size on
     * the next load.
     */
    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }
}
