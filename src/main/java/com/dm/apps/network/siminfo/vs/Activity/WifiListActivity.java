/*
 * Scans for nearby Wi-Fi networks, shows them in a swipe-to-refresh list, and connects to a tapped
 * network or asks for its password, while also managing banner and interstitial ads. onCreate
 * starts a scan and fills wifiBeans. onResume registers WifiReceiver and runs the ad-consent
 * check, and onPause unregisters the receiver. Each scan broadcast rebuilds the adapter from
 * wifiBeans and scanResults, and its tap handler reads wifiBeans by position. A back press may
 * show an interstitial before BackScreen finishes. EUGeneralHelper.is_show_open_ad is shared
 * app-wide state, set true on entry and exit and false while an interstitial is shown.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.AppConstants;
import com.dm.apps.network.siminfo.vs.classes.CollectionUtils;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.adapters.WiFiListAdapter;
import com.dm.apps.network.siminfo.vs.classes.WiFiSupport;
import com.dm.apps.network.siminfo.vs.bean.WifiBean;
import com.dm.apps.network.siminfo.vs.dialog.WifiLinkDialog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.BundleHelper;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a pull on swipeLayout calls onRefresh,
 * which starts a new scan.
 */
public class WifiListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    public WiFiListAdapter wifiListAdapter;
    /**
     * Shared list that sortScaResult rebuilds and that the adapter and tap handler read by row
     * position, so it must stay in the same order as the rows shown.
     */
    public List<WifiBean> wifiBeans = new ArrayList<>();
    /**
     * The raw results last read from WifiManager, passed to each new adapter alongside wifiBeans.
     */
    public List<ScanResult> scanResults;
    public WifiManager wifiManager;
    public WifiReceiver wifiReceiver;
    private SwipeRefreshLayout swipeLayout;
    public RecyclerView wifiListView;
    /**
     * Set only by the load callback; null before loading, after a failed load, or once an ad has
     * been shown, and back presses check it before trying to show one.
     */
    public InterstitialAd interstitialAd;
    public AdRequest interstitialAdRequest;
    public RelativeLayout adLayout;
    public AdRequest bannerAdRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_wifi_list);
        EUGeneralHelper.is_show_open_ad = true;

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiListView = findViewById(R.id.wifi_list);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        // The receiver is registered in onResume, which runs before the scan's broadcast can arrive.
        wifiReceiver = new WifiReceiver();
        // Scanning is asynchronous: the new results come later through the
        // SCAN_RESULTS_AVAILABLE_ACTION broadcast, not from this call.
        wifiManager.startScan();
        EUGeneralClass.ShowSuccessToast(WifiListActivity.this, "Start Scanning!");

        // Fills wifiBeans from the results available now, but the RecyclerView only gets an
        // adapter once the receiver handles a broadcast.
        sortScaResult();
        scanResults = wifiManager.getScanResults();
    }

    @Override
    public void onBackPressed() {
        // An interstitial is tried only when all three conditions hold: the user came from the
        // start screen, is a Play Store user, and has not removed ads. Every other path finishes
        // straight away.
        if (AppConstants.is_come_from_start) {
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * An inner, non-static class, so it can rebuild the activity's list and adapter fields
     * directly.
     */
    public class WifiReceiver extends BroadcastReceiver {
        // Called when Wi-Fi scan results are available
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each scan-results broadcast rebuilds wifiBeans and the adapter from the latest
                // scanResults.
                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                    sortScaResult();
                    scanResults = wifiManager.getScanResults();
                    // A new adapter is built on every broadcast; the anonymous subclass supplies
                    // the row-tap behaviour, which needs the activity's wifiBeans and dialog.
                    wifiListAdapter = new WiFiListAdapter(WifiListActivity.this,scanResults,wifiBeans) {
                        @Override
                        public void onWiFiAdapterClickItem(final int position, View view) {
                            // Only taps on the row's main layout are handled; any other view id
                            // does nothing.
                            switch (view.getId()){
                                case R.id.row_wifi_lin_main:
                                    try {
                                        WifiBean bean = wifiBeans.get(position);
                                        // sortScaResult labels each bean "not connected", so rows
                                        // built here pass this state check.
                                        if (bean.getState().equals("not connected") || bean.getState().equals("connected")) {
                                            WiFiSupport.WifiCipherType type = WiFiSupport.getWifiCipher(wifiBeans.get(position).getCapabilities());
                                            // Open networks connect directly, reusing a saved
                                            // configuration when one exists and otherwise creating
                                            // one with a null password. Secured networks go to the
                                            // password dialog instead.
                                            if (type==WiFiSupport.WifiCipherType.WIFICIPHER_NOPASS){
                                                WifiConfiguration configuration = WiFiSupport.findSavedConfig(bean.getWifiName(),WifiListActivity.this);
                                                if (configuration==null){
                                                    WifiConfiguration wifiConfigs = WiFiSupport.createWifiConfig(bean.getWifiName(), null, type);
                                                    WiFiSupport.addNetWork(wifiConfigs,WifiListActivity.this);
                                                }else {
                                                    WiFiSupport.addNetWork(configuration,WifiListActivity.this);
                                                }
                                            }else {
                                                noConfigurationWifi(position);
                                            }
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                            }
                        }
                    };
                    wifiListView.setLayoutManager(new LinearLayoutManager(WifiListActivity.this));
                    wifiListView.setAdapter(wifiListAdapter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground and is never unregistered twice.
        if (wifiReceiver !=null){
            unregisterReceiver(wifiReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (wifiReceiver !=null){
            registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        super.onResume();
        // Runs on every resume, so the ad checks are repeated and ads reloaded each time the
        // screen returns.
        AdMobConsent();
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once; the list itself changes only when the scan broadcast
        // arrives.
        wifiManager.startScan();
        EUGeneralClass.ShowSuccessToast(WifiListActivity.this, "Start Scanning!");
        swipeLayout.setRefreshing(false);
    }

    /**
     * 对扫描的wifi列表的进行处理 去名字相同的和打标签
     */
    public void sortScaResult() {
        // Duplicate network names are filtered out before the beans are built. wifiBeans is
        // cleared first, so repeated scans replace the list instead of appending to it.
        List<ScanResult> scanResult = WiFiSupport.noSameName(WiFiSupport.getWifiScanResult(WifiListActivity.this));
        wifiBeans.clear();
        if (!CollectionUtils.isNullOrEmpty(scanResult)) {
            for (int i = 0; i < scanResult.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(scanResult.get(i).SSID);
                wifiBean.setState("not connected");
                wifiBean.setCapabilities(scanResult.get(i).capabilities);
                // The signal level is converted by WiFiSupport.getLevel and stored as a string.
                wifiBean.setLevel(""+WiFiSupport.getLevel(scanResult.get(i).level));
                wifiBeans.add(wifiBean);
                // Sorts by WifiBean's natural ordering after every add; the final order is the
                // same as one sort after the loop.
                Collections.sort(wifiBeans);
            }
        }
    }

    /**
     * Opens WifiLinkDialog with the tapped network's name and capabilities so the user can connect
     * to a secured network.
     */
    private void noConfigurationWifi(int position) {
        Dialog dialog = new WifiLinkDialog(WifiListActivity.this, R.style.dialog_download, wifiBeans.get(position).getWifiName(), wifiBeans.get(position).getCapabilities());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * If ads are removed or the device is offline, the ad area is hidden. EEA users without
     * recorded consent go through the consent process. Everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(WifiListActivity.this, this);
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

    /**
     * Ads are loaded only for users flagged as Play Store users; for others the ad area is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        // The npa=1 extras are attached to the request only when the non-personalized-ads flag is
        // set.
        Bundle bundle = BundleHelper.createStringBundle("npa","1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(getAdSize());
        bannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        bannerAdView.loadAd(bannerAdRequest);
        // Old children are removed before the new banner is added, so repeated resumes do not
        // stack banners in the layout.
        adLayout.removeAllViews();
        adLayout.addView(bannerAdView);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            // The load is asynchronous: the field stays as it was until a callback runs, and a
            // failed load clears it so back presses finish without an ad.
            InterstitialAd.load(WifiListActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            WifiListActivity.this.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            WifiListActivity.this.interstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Uses the screen width in dp; for example, a 360dp-wide portrait screen requests an
        // anchored adaptive banner 360dp wide.
        int adWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(WifiListActivity.this, adWidth);
    }

    private void ShowAdMobInterstitialAd() {
        if (interstitialAd != null) {
            // The ad is shown only while the app process is at least STARTED; otherwise the
            // activity just finishes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (interstitialAd != null) {
            // Closing the ad or failing to show it both lead to BackScreen. Once the ad has been
            // shown, the field is cleared so the same ad is not shown again.
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            BackScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            BackScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
        }
        interstitialAd.show(this);
        // Cleared while the interstitial is up; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Restores the shared flag, finishes the activity, then applies the exit transition, which
     * must follow finish to animate this close.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
