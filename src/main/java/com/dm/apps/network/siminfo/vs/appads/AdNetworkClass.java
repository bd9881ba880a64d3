/*
 * Both banner entry points work out a size and unit id and then call ShowBanner, which picks one
 * of three outcomes: ask for consent, load a fresh AdView into the container, or hide the
 * container. NeedsConsent and IsAdAllowed read the same FastSave flags. NewAdRequest turns the
 * stored consent answer into the request, which the interstitial manager uses as well.
 */
package com.dm.apps.network.siminfo.vs.appads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import util.BundleHelper;

/**
 * The ad gating of the screens in one place: no ads once removed or offline, EEA users only after
 * consent, and only for Play-store users.
 */
public class AdNetworkClass {

    public static void ShowBannerRectangleAd(Activity activity, View adLayout) {
        ShowBanner(activity, adLayout, AdSize.MEDIUM_RECTANGLE, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
    }

    public static void ShowBannerAd(Activity activity, View adLayout) {
        // An adaptive banner sized to the screen width in dp for the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                activity.getResources().getConfiguration().screenWidthDp);
        ShowBanner(activity, adLayout, adSize, EUGeneralHelper.ad_mob_banner_ad_id);
    }

    public static void HideAdLayout(View adLayout) {
        adLayout.setVisibility(View.GONE);
    }

    private static void ShowBanner(Activity activity, View adLayout, AdSize adSize, String adUnitId) {
        // Consent is checked first. While it is pending, no ad loads and the container is left as
        // it is; the banner appears only on a later call, after the user has answered.
        if (NeedsConsent(activity)) {
            EUGeneralClass.DoConsentProcess(activity, activity);
        } else if (IsAdAllowed(activity)) {
            ViewGroup layout = (ViewGroup) adLayout;
            // Clearing the container first keeps repeated calls from stacking several banners in
            // it.
            layout.removeAllViews();
            layout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(activity);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            adView.loadAd(NewAdRequest());
            layout.addView(adView);
        } else {
            HideAdLayout(adLayout);
        }
    }

    /**
     * An online EEA user who has not removed the ads and has not answered the consent question.
     */
    static boolean NeedsConsent(Context context) {
        return !FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                && EUGeneralClass.isOnline(context)
                && FastSave.getInstance().getBoolean("EEA_USER", false)
                && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
    }

    static boolean IsAdAllowed(Context context) {
        // A non-EEA user needs no consent, and an EEA user needs an answer of either kind, because
        // the answer only chooses personalised or non-personalised.
        return !FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                && EUGeneralClass.isOnline(context)
                && (!FastSave.getInstance().getBoolean("EEA_USER", false) || FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                && FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }

    /**
     * The "npa" = "1" extra asks for non-personalised ads, when that is the stored answer.
     */
    static AdRequest NewAdRequest() {
        // For example, an online Play Store user in the EEA who chose non-personalised passes
        // IsAdAllowed and gets a request carrying the npa extra.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, BundleHelper.createStringBundle("npa", "1")).build();
        }
        return new AdRequest.Builder().build();
    }
}
