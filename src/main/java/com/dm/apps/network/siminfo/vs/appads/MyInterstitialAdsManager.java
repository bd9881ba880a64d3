/*
 * A screen subclasses this and creates it early, so the load can finish in the background. Later,
 * ShowInterstitialAd either shows the ad or calls onFailedInterstitialAd straight away, and the
 * screen continues its own flow from one of the two callbacks. The loaded ad is held in one field
 * that is cleared once shown and never reloaded, so an instance shows at most one ad.
 */
package com.dm.apps.network.siminfo.vs.appads;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial, under AdNetworkClass's gating, when created; the screen says what happens
 * after the ad was shown and when none could be.
 */
public abstract class MyInterstitialAdsManager {

    private InterstitialAd interstitialAd;

    public MyInterstitialAdsManager(Activity activity) {
        // When ads are not allowed, no load starts and the field stays null, so every later show
        // call goes to onFailedInterstitialAd.
        if (AdNetworkClass.IsAdAllowed(activity)) {
            InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, AdNetworkClass.NewAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            // Loading is asynchronous; a show call made before this callback finds
                            // null and falls through to the screen's own path.
                            interstitialAd = loadedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        }
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    /**
     * Shows the loaded ad only while the app is in the foreground; onSuccessInterstitialAd follows
     * its dismissal. With no ad, or in the background, onFailedInterstitialAd runs at once.
     */
    public void ShowInterstitialAd(Activity activity) {
        // The process-wide lifecycle is checked rather than the activity's, so no ad is shown
        // while the whole app is in the background.
        if (interstitialAd != null
                && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    onSuccessInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    onFailedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so a second show call cannot reuse an ad
                    // that has already been displayed.
                    interstitialAd = null;
                }
            });
            interstitialAd.show(activity);
            EUGeneralHelper.is_show_open_ad = false;
        } else {
            onFailedInterstitialAd();
        }
    }
}
