/*
 * Shows the Wi-Fi networks around the device and lets the user pick one to connect to. onCreate
 * starts a scan and builds realWifiList from the current results. Each
 * SCAN_RESULTS_AVAILABLE_ACTION broadcast is caught by WifiReceiver, which is live only between
 * onResume and onPause; it rebuilds that list, reads the raw scan results and sets a fresh
 * WiFiListAdapter on the RecyclerView. A row click either opens a dialog pointing to the system
 * Wi-Fi settings (above Android P) or connects through WiFiSupport, using the realWifiList entry
 * at the clicked position. Pull-to-refresh starts another scan, and leaving the screen goes
 * through an interstitial ad manager whose callbacks finish the activity.
 */
package com.dm.apps.network.siminfo.vs.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.adapters.WiFiListAdapter;
import com.dm.apps.network.siminfo.vs.appads.AdNetworkClass;
import com.dm.apps.network.siminfo.vs.appads.MyInterstitialAdsManager;
import com.dm.apps.network.siminfo.vs.bean.WifiBean;
import com.dm.apps.network.siminfo.vs.classes.CollectionUtils;
import com.dm.apps.network.siminfo.vs.classes.WiFiSupport;
import com.dm.apps.network.siminfo.vs.dialog.WifiLinkDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WiFiListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    WifiManager wifiManager;
    WifiReceiver wifiListReceiver;
    RecyclerView wifi_list;
    WiFiListAdapter wifi_list_adapter;
    TextView txt_wifi_searching;
    ImageView img_back;
    Animation push_animation;
    private SwipeRefreshLayout swipeLayout;
    Dialog dialog_wifi;
    /**
     * Holds the deduplicated, sorted beans. sortScaResult clears and refills it in place, so every
     * adapter built from it sees the same list object across scans.
     */
    List<WifiBean> realWifiList = new ArrayList<>();
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Raw scan results as last read from WifiManager; these, not realWifiList, are what the
     * adapter binds into rows.
     */
    List<ScanResult> mScanResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);

        EUGeneralHelper.is_show_open_ad = true;

        img_back = findViewById(R.id.img_back);

        txt_wifi_searching = findViewById(R.id.wifi_list_txt_searching);
        // The searching label stays up until the first results broadcast either hides it or swaps
        // in the no-Wi-Fi text.
        txt_wifi_searching.setVisibility(View.VISIBLE);
        txt_wifi_searching.setText(getResources().getString(R.string.lbl_wifi_search));


        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // Taken from the application context so the manager is not tied to this activity's
        // lifetime.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifi_list = findViewById(R.id.wifi_list);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        // Created once here and reused by every onResume and onPause pair, which register and
        // unregister this same instance.
        wifiListReceiver = new WifiReceiver();
        // The receiver is registered in onResume, which runs before the results broadcast of this
        // first scan can arrive.
        wifiManager.startScan();
        EUGeneralClass.ShowSuccessToast(WiFiListActivity.this, "Start Scanning!");

        // realWifiList is filled by sortScaResult, here and on each results broadcast. The receiver
        // reads it for clicks and for the empty-state check.
        sortScaResult();
        // Nothing is drawn from these results yet: no adapter is set until the receiver handles a
        // broadcast, so the list stays empty until then.
        mScanResults = wifiManager.getScanResults();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the list on each scan-results broadcast. Other actions are ignored, and any
     * exception is only printed, which leaves the previous adapter on screen.
     */
    private class WifiReceiver extends BroadcastReceiver {
        public void onReceive(Context c, Intent intent) {
            try {
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                    sortScaResult();
                    mScanResults = wifiManager.getScanResults();
                    // A new adapter is made for every broadcast, with the click handler as its
                    // anonymous override. The positions it reports are used to index realWifiList,
                    // while its rows are drawn from mScanResults.
                    wifi_list_adapter = new WiFiListAdapter(WiFiListActivity.this, mScanResults, realWifiList) {
                        public void onWiFiAdapterClickItem(int position, View v) {
                            if (v.getId() == R.id.row_wifi_lin_main) {

                                // Above Android P (API 28) no connection is attempted here; the
                                // dialog only offers to open the system Wi-Fi settings screen.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    dialog_wifi = new Dialog(WiFiListActivity.this, R.style.TransparentBackground);
                                    dialog_wifi.setContentView(R.layout.dialog_wifi);
                                    Button no = dialog_wifi.findViewById(R.id.dialog_conform_btn_no);
                                    Button yes = dialog_wifi.findViewById(R.id.dialog_conform_btn_yes);

                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                            startActivity(settingsIntent);
                                            dialog_wifi.dismiss();
                                        }
                                    });

                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_wifi.dismiss();
                                        }
                                    });
                                    dialog_wifi.show();
                                } else {

                                    // On P and below the app connects by itself, working from the
                                    // bean at the clicked position.
                                    WifiBean mWifiBean = realWifiList.get(position);

                                    // sortScaResult gives every bean it builds the state "not
                                    // connected", so this check passes for each of them.
                                    if (mWifiBean.getState().equals("not connected") || mWifiBean.getState().equals("connected")) {
                                        if (WiFiSupport.getWifiCipher(realWifiList.get(position).getCapabilities()) == WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS) {// 如果没有密码，直接生成wificonfig然后连接
                                            // A saved configuration for this SSID is reused when
                                            // one exists; otherwise a new one is built with no
                                            // password.
                                            WifiConfiguration config = WiFiSupport.findSavedConfig(mWifiBean.getWifiName(), WiFiListActivity.this);
                                            if (config == null) {
                                                WifiConfiguration tempConfig = WiFiSupport.createWifiConfig(mWifiBean.getWifiName(), null, WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                                                WiFiSupport.addNetWork(tempConfig, WiFiListActivity.this);
                                            } else {
                                                WiFiSupport.addNetWork(config, WiFiListActivity.this);
                                            }
                                        } else {
                                            // Networks that need a password go to WifiLinkDialog
                                            // with their SSID and capabilities.
                                            noConfigurationWifi(position);
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // A new layout manager is set along with each new adapter.
                    wifi_list.setLayoutManager(new LinearLayoutManager(WiFiListActivity.this));
                    wifi_list.setAdapter(wifi_list_adapter);
                    // The empty-state text follows realWifiList, the deduplicated list, not the
                    // count of raw results.
                    if (realWifiList.size() > 0) {
                        txt_wifi_searching.setVisibility(View.GONE);

                    } else {
                        txt_wifi_searching.setVisibility(View.VISIBLE);
                        txt_wifi_searching.setText(getResources().getString(R.string.lbl_no_wifi));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts are handled only while the screen
        // is in the foreground.
        if (wifiListReceiver != null) {
            unregisterReceiver(wifiListReceiver);
        }
        super.onPause();
    }

    private void noConfigurationWifi(int position) {
        WifiLinkDialog mWifiLinkDialog = new WifiLinkDialog(WiFiListActivity.this, R.style.dialog_download, realWifiList.get(position).getWifiName(), realWifiList.get(position).getCapabilities());
        if (!mWifiLinkDialog.isShowing()) {
            mWifiLinkDialog.show();
        }
    }

    /**
     * Turns the current scan results into WifiBean entries. WiFiSupport.noSameName narrows them by
     * name, and each one left becomes a bean holding its SSID, its capabilities and a level from
     * WiFiSupport.getLevel stored as text. The list is cleared first, so a null or empty result
     * leaves realWifiList empty.
     */
    public void sortScaResult() {
        List<ScanResult> unique = WiFiSupport.noSameName(WiFiSupport.getWifiScanResult(WiFiListActivity.this));
        realWifiList.clear();
        if (!CollectionUtils.isNullOrEmpty(unique)) {
            for (int i = 0; i < unique.size(); i++) {
                WifiBean mWifiBean = new WifiBean();
                mWifiBean.setWifiName(unique.get(i).SSID);
                mWifiBean.setState("not connected");
                mWifiBean.setCapabilities(unique.get(i).capabilities);
                mWifiBean.setLevel(WiFiSupport.getLevel(unique.get(i).level) + "");
                realWifiList.add(mWifiBean);
                // The sort runs after each add, so the list ends in WifiBean's own natural order.
                Collections.sort(realWifiList);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only starts a scan. The list changes later, when the results broadcast reaches
        // WifiReceiver, so the spinner is stopped at once instead of being held until then.
        wifiManager.startScan();
        EUGeneralClass.ShowSuccessToast(WiFiListActivity.this, "Start Scanning!");
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        if (wifiListReceiver != null) {
            // A scan that finishes while the screen is paused is not delivered, because the
            // receiver is unregistered; the list only changes on a later broadcast.
            registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        super.onResume();

        // Runs on every resume, so the banner is shown again and a new interstitial manager
        // replaces the previous one each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(WiFiListActivity.this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(WiFiListActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // The screen is closed once the ad is gone, or at once when there is none.
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    public void onBackPressed() {
        // interstitialAdManager is set in onResume, so it is null only if back is pressed before
        // the first resume. Either branch ends in BackScreen.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(WiFiListActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        // Turns off the transition animation for this navigation.
        overridePendingTransition(0, 0);
    }

    /**
     * Every exit from the screen ends here, setting the open-ad flag before finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
