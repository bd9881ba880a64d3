/*
 * Home screen with three image buttons that each ask for the same five runtime permissions and
 * then open a network info, Wi-Fi list or mobile data screen. Every navigation, including Back,
 * first records its target in selectedScreen and then passes through an ad gate. The gate shows an
 * interstitial only for stored Play Store users who have not removed ads; otherwise it navigates
 * at once. When an interstitial is shown, NextScreen runs later from its callbacks and reads
 * selectedScreen to pick the destination. Each onResume runs the consent check, which either loads
 * a banner and preloads the interstitial into the interstitialAd field or hides the ad container.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.AppConstants;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

    public RelativeLayout adLayout;
    public AdRequest bannerAdRequest;

    public static Activity home_activity;

    /**
     * selectedScreen holds one of the four keys and starts as "back". For example, granting
     * permissions on the Wi-Fi button sets it to "wifi_info", so dismissing the ad makes
     * NextScreen open WifiListActivity.
     */
    public String selectedScreen = "back", backScreenKey = "back", networkInfoKey = "network_info", wifiInfoKey = "wifi_info", mobileDataKey = "mobile_data";

    public Animation pushAnimation;
    public ImageView networkInfoImage, wifiInfoImage, mobileDataImage;

    /**
     * super.onBackPressed is not called, so finishing happens only through BackScreen, either
     * directly or after the interstitial.
     */
    @Override
    public void onBackPressed() {
        // The target is set before the gate so that the ad's dismiss callback finishes the
        // activity rather than reopening a previous destination.
        selectedScreen = backScreenKey;
        // Both flags default to false, so with nothing stored the ad is skipped and navigation is
        // immediate. The same nested check guards each of the three buttons.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // This flag is set back to true here and in onCreate, and DisplayInterstitialAd sets it to
        // false after showing an interstitial.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(HomeActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied right after super.onCreate, paired with the exit
        // transition in BackScreen.
        AppConstants.overridePendingTransitionEnter(HomeActivity.this);
        setContentView(R.layout.activity_home);

        // This is a static reference to the latest created instance, replaced on each onCreate and
        // cleared in onDestroy.
        home_activity = this;

        EUGeneralHelper.is_show_open_ad = true;

        // A single animation instance is shared by all three buttons and restarted on each tap.
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        networkInfoImage = findViewById(R.id.img_networkInfo);
        wifiInfoImage = findViewById(R.id.img_wifiInfo);
        mobileDataImage = findViewById(R.id.img_mobile);

        networkInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);

                // A new listener is built on every tap. The denial callback is empty, so a refused
                // permission silently drops the tap and the user must tap again.
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        // The target must be stored before ShowAdMobInterstitialAd, because the ad
                        // callbacks read selectedScreen later rather than receiving it as an
                        // argument.
                        selectedScreen = networkInfoKey;
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                ShowAdMobInterstitialAd();
                            } else {
                                NetworkInfoScreen();
                            }
                        } else {
                            NetworkInfoScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };

                // The network info button requests the same permission set as the other two
                // buttons. Navigation happens only from the grant callback.
                TedPermission.create()
                        .setPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE",
                                "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE")
                        .setPermissionListener(permissionListener)
                        .check();
            }
        });
        wifiInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);

                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The application context is used to obtain WifiManager. If it is null,
                        // the grant does nothing.
                        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiMan != null) {
                            // With Wi-Fi off, the dialog is shown instead of navigating. Nothing
                            // resumes the flow afterwards, so the user must tap the button again
                            // once Wi-Fi is on.
                            if (!wifiMan.isWifiEnabled()) {
                                WifiTurnOnDialog(HomeActivity.this, wifiMan);
                            } else {
                                // Only the Wi-Fi path clears this shared flag before navigating.
                                AppConstants.is_come_from_start = false;

                                selectedScreen = wifiInfoKey;
                                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                        ShowAdMobInterstitialAd();
                                    } else {
                                        WiFiInfoScreen();
                                    }
                                } else {
                                    WiFiInfoScreen();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };

                TedPermission.create()
                        .setPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE",
                                "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE")
                        .setPermissionListener(permissionListener)
                        .check();
            }
        });
        mobileDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);

                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        selectedScreen = mobileDataKey;
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                ShowAdMobInterstitialAd();
                            } else {
                                MobileDataScreen();
                            }
                        } else {
                            MobileDataScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };

                TedPermission.create()
                        .setPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE",
                                "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE")
                        .setPermissionListener(permissionListener)
                        .check();
            }
        });
    }

    /**
     * These three helpers start the destination without finishing this activity, so Back from the
     * destination returns here and triggers onResume again.
     */
    private void NetworkInfoScreen() {
        Intent myIntent = new Intent(HomeActivity.this, NetworkInfoActivity.class);
        startActivity(myIntent);
    }

    private void WiFiInfoScreen() {
        Intent myIntent = new Intent(HomeActivity.this, WifiListActivity.class);
        startActivity(myIntent);
    }

    private void MobileDataScreen() {
        Intent myIntent = new Intent(HomeActivity.this, MobileDataActivity.class);
        startActivity(myIntent);
    }

    /**
     * NextScreen matches keys case-insensitively. A value matching none of the four keys leaves
     * the user on this screen.
     */
    private void NextScreen() {
        if (selectedScreen.equalsIgnoreCase(backScreenKey)) {
            BackScreen();
        } else if (selectedScreen.equalsIgnoreCase(networkInfoKey)) {
            NetworkInfoScreen();
        } else if (selectedScreen.equalsIgnoreCase(wifiInfoKey)) {
            WiFiInfoScreen();
        } else if (selectedScreen.equalsIgnoreCase(mobileDataKey)) {
            MobileDataScreen();
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared before super.onDestroy, but only by the instance being
        // destroyed.
        home_activity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs on every resume, returning from a destination screen reloads the
        // banner and preloads a fresh interstitial.
        AdMobConsent();
    }

    /**
     * REMOVE_ADS or no connection hides the ad area. An EEA user without stored consent goes to
     * the consent process, and no ad loads on this pass. Every other case reaches AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(HomeActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(HomeActivity.this, HomeActivity.this);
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
     * Users not flagged as Play Store users get the container hidden even after consent, matching
     * the gate that skips interstitials for them.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set.
        // Otherwise a plain request is built.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        // Each call creates a new medium-rectangle AdView, so the banner is reloaded on every
        // resume.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(bannerAdRequest);

        // Clearing the container first keeps repeated onResume calls from stacking several
        // banners.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    private void HideViews() {
        // The layout is looked up again here, so hiding works even when no banner was ever loaded.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog only tries to switch Wi-Fi on. It does not navigate, and both buttons dismiss it.
     */
    public void WifiTurnOnDialog(final Context context, final WifiManager wifiManager) {
        final Dialog turnOnDialog = new Dialog(context, R.style.TransparentBackground);
        turnOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        turnOnDialog.setContentView(R.layout.dialog_wifi);

        Button conform_btn_yes = turnOnDialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_btn_no = turnOnDialog.findViewById(R.id.dialog_conform_btn_no);

        conform_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 29 and above, the system Internet connectivity panel is opened for the
                // user to switch Wi-Fi. Below that, setWifiEnabled is called directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    // FLAG_ACTIVITY_NEW_TASK is set because the context parameter is typed as a
                    // plain Context rather than an Activity.
                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(panelIntent);
                } else {
                    wifiManager.setWifiEnabled(true);
                }
                turnOnDialog.dismiss();
            }
        });

        conform_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnDialog.dismiss();
            }
        });
        turnOnDialog.show();
    }

    /**
     * interstitialAd stays null until a load succeeds and is set back to null when a load fails.
     * ShowAdMobInterstitialAd relies on that null check.
     */
    public InterstitialAd interstitialAd;
    public AdRequest interstitialAdRequest;

    private void DisplayInterstitialAd() {
        // While an interstitial is showing, the next screen opens only from the dismiss callback,
        // or at once when the ad fails to show, using whatever selectedScreen held when the ad was
        // requested.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });

        // The ad is shown first, then the flag shared with BackScreen and onCreate is set to
        // false.
        interstitialAd.show(HomeActivity.this);

        EUGeneralHelper.is_show_open_ad = false;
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

            // Loading is asynchronous. If the user taps before it completes, the field is still
            // null and the gate navigates directly.
            InterstitialAd.load(HomeActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The qualifier is needed because the callback parameter has the same
                            // name as the field.
                            HomeActivity.this.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // No parameter here shares the field's name, so this assignment clears
                            // the activity's field.
                            interstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            // A thrown exception is only logged, and any earlier interstitialAd value is kept.
            e.printStackTrace();
        }
    }

    /**
     * With a loaded ad and the app process at least STARTED, the ad is shown and navigation waits
     * for its callbacks. In every other case, NextScreen runs immediately.
     */
    private void ShowAdMobInterstitialAd() {
        if (interstitialAd != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }
}
