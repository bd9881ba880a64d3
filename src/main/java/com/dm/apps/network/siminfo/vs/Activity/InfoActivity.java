/*
 * Settings and info screen that shows the app version and offers rows for removing ads by in-app
 * purchase, ad consent, sharing, rating, the privacy policy and open-source licenses. On create it
 * builds a BillingClient and asks for already owned in-app purchases, saving the REMOVE_ADS flag
 * in FastSave when the remove-ads product is among them. A purchase confirmed in the dialog goes
 * through InAppPurchase to the billing flow, whose result arrives at onPurchasesUpdated and then
 * handlePurchase, which acknowledges it, saves the flag and hides the ad-related views. Every
 * resume re-runs the consent and ad decision from FastSave flags, and back navigation may show the
 * loaded interstitial before the screen closes.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Set to the current instance in SetView and passed as the activity argument of the
     * consent-settings call; it keeps whichever instance was created most recently.
     */
    public static Activity info_activity;

    /**
     * Rows of the settings list; adFreeLayout and consentLayout are hidden, together with view1
     * and view3, whenever HideViews runs.
     */
    public RelativeLayout adFreeLayout, consentLayout, shareLayout, rateLayout, privacyLayout, licenseLayout;
    public View view1, view3;

    public TextView versionText;

    /**
     * Looked up in HideViews and LoadAdMobBannerRectangleAd rather than in SetView, so it stays
     * null until one of them has run.
     */
    public RelativeLayout adLayout;
    public AdRequest bannerAdRequest;
    public AdRequest interstitialAdRequest;
    /**
     * Last interstitial that finished loading; the load callback sets it, and it is reset to null
     * on load failure and once the ad is on screen, so a back press with no pending ad just closes
     * the screen.
     */
    public InterstitialAd interstitialAd;
    /**
     * Copy of the EEA_USER flag as it was when SetView ran.
     */
    public boolean eeaUser = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is requested before the layout is set, as the first step after
        // super.onCreate.
        AppConstants.overridePendingTransitionEnter(InfoActivity.this);
        SetView();
    }

    @Override
    public void onBackPressed() {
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

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the purchase flow, the privacy screen or the
        // consent dialog re-evaluates the flags and may reload or hide the ads.
        AdMobConsent();
    }

    /**
     * Decision order: REMOVE_ADS set or device offline hides the ad views; otherwise an EEA user
     * without ADS_CONSENT_SET starts the consent process and loads no ad in this pass; everyone
     * else goes to AdsProcess. Example: EEA_USER true, ADS_CONSENT_SET false and online leads only
     * to DoConsentProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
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

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the screen looks the
        // same as for a user who bought ad removal.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void SetView() {
        // The whole setup is in one try block, so an exception such as the checked
        // NameNotFoundException from getPackageInfo is printed and every step after it, including
        // the click listeners, is skipped.
        try {

            setContentView(R.layout.activity_info);

            info_activity = this;
            // is_show_open_ad is set true here and in BackScreen, and false after an interstitial
            // is shown.
            EUGeneralHelper.is_show_open_ad = true;

            // Billing is set up before the views are bound; the purchase query it starts answers
            // asynchronously.
            InAppBillingSetup();

            adFreeLayout = findViewById(R.id.setting_rel_ad_free);
            consentLayout = findViewById(R.id.setting_rel_user_consent);
            shareLayout = findViewById(R.id.setting_rel_share_app);
            rateLayout = findViewById(R.id.setting_rel_rate_us);
            privacyLayout = findViewById(R.id.setting_rel_privacy);
            licenseLayout = findViewById(R.id.setting_rel_license);

            view1 = findViewById(R.id.setting_view_1);
            view3 = findViewById(R.id.setting_view_3);

            versionText = findViewById(R.id.setting_txt_version);

            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(versionName);

            // The consent row and its divider appear only for EEA users; a later HideViews from
            // onResume hides them again when ads are off.
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                eeaUser = true;
                consentLayout.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
            } else {
                eeaUser = false;
                consentLayout.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
            }

            adFreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only opens the confirmation dialog; the purchase starts when the user taps
                    // Purchase there.
                    ConformPurchaseDialog();
                }
            });

            consentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changing consent needs a network connection; offline the user gets an error
                    // toast instead.
                    if (EUGeneralClass.isOnline(InfoActivity.this)) {
                        EUGeneralClass.DoConsentProcessSetting(InfoActivity.this, info_activity);
                    } else {
                        EUGeneralClass.ShowErrorToast(InfoActivity.this, "Please enable your internet connection!");
                    }
                }
            });

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    EUGeneralClass.ShareApp(InfoActivity.this);
                }
            });

            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EUGeneralClass.RateApp(InfoActivity.this);
                }
            });

            privacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyScreen();
                }
            });

            licenseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Errors while building or showing the license dialog are caught so a click
                    // cannot crash the screen.
                    try {
                        LicenseAgreement();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helpers that forward to instance members; getBillingClient returns null until
     * InAppBillingSetup has assigned the client.
     */
    public static void startInAppPurchase(InfoActivity infoActivity) {
        infoActivity.InAppPurchase();
    }

    public static BillingClient getBillingClient(InfoActivity infoActivity) {
        return infoActivity.mBillingClient;
    }

    public static void hideAdViews(InfoActivity infoActivity) {
        infoActivity.HideViews();
    }

    /**
     * The exit transition is requested right after finish so it applies to this activity closing;
     * the flag is reset first.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(InfoActivity.this);
    }

    /**
     * Hides the banner container plus the ad-free and consent rows with their dividers; called
     * when ads are removed, the device is offline, the user is not a Play Store user, or after a
     * purchase.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        adFreeLayout.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        consentLayout.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

    }

    private void ConformPurchaseDialog() {
        // Reuses the dialog_rate layout and overwrites its header, message and button texts in
        // code.
        final Dialog dialog = new Dialog(InfoActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final Button dialogYesButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button dialogNoButton = dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView dialogHeaderTextView = dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView dialogMessageTextView = dialog.findViewById(R.id.dialog_conform_txt_message);

        dialogHeaderTextView.setText("Confirm Your In-App Purchase");
        dialogMessageTextView.setText("With purchasing this item all ads from application will be removed.");

        dialogYesButton.setText("Purchase");
        dialogNoButton.setText("Cancel");

        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // in app purchase
                    startInAppPurchase(InfoActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after the purchase attempt whether or not starting it
                // threw.
                dialog.dismiss();
            }
        });

        dialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(InfoActivity.this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    private BillingClient mBillingClient;

    private void InAppBillingSetup() {

        // Pending purchases are enabled and this activity is the listener, so purchase results
        // arrive at onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();

        // The connection callbacks take no action on setup or disconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        queryPurchases();
    }

    /**
     * Looks up owned INAPP purchases; any purchase whose SKU list contains the remove-ads product
     * sets REMOVE_ADS true. The flag is never set false here, and views are not hidden directly;
     * the flag is read the next time AdMobConsent or onBackPressed runs.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                if (list == null) {
                    return;
                }

                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getSkus().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for details of the single remove-ads SKU and launches the billing flow for the matching
     * entry; the outcome is delivered to onPurchasesUpdated, and the response code from
     * launchBillingFlow is discarded.
     */
    private void InAppPurchase() {

        final List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                BillingClient billingClient = getBillingClient(InfoActivity.this);
                                billingClient.launchBillingFlow(InfoActivity.this, billingFlowParams).getResponseCode();
                            }
                        }
                    }
                });


    }

    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED state is handled; a pending purchase does nothing here until a later
        // update reports it as purchased.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Logs the acknowledgement result as code and debug message; a code of 0 is
                    // BillingResponseCode.OK.
                    Log.e("result", "" + billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        hideAdViews(InfoActivity.this);
                    }
                }
            };

            // Unacknowledged purchases are acknowledged first and the flag is saved only on a
            // successful acknowledgement; already acknowledged ones save the flag at once when
            // they contain the remove-ads product.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else if (purchase.getSkus().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                HideViews();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a list hands each purchase to handlePurchase; USER_CANCELED does nothing;
        // ITEM_ALREADY_OWNED saves the flag and hides the views without acknowledging; any other
        // code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // user canceled the purchase, nothing to do
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    /**
     * Builds the banner request, loads a medium-rectangle AdView and replaces the container's
     * children, so repeated resumes leave one ad view in the layout.
     */
    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        // The npa=1 extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            bannerAdRequest = new AdRequest.Builder()
                    .build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        AdView boxAdmobAdView = new AdView(this);
        boxAdmobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        boxAdmobAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);

        boxAdmobAdView.loadAd(bannerAdRequest);
        adLayout.removeAllViews();
        adLayout.addView(boxAdmobAdView);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialAdRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitialAdRequest = new AdRequest.Builder()
                        .build();
            }

            // Loading is asynchronous; a back press before onAdLoaded fires finds interstitialAd
            // null and closes without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitialAdRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            InfoActivity.this.interstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the ad is dismissed, or when it fails to show, BackScreen closes this screen, so back
     * navigation finishes only once the ad is gone. The reference is cleared when the ad is shown
     * so the same ad is not shown twice. is_show_open_ad is set to false here and set back to true
     * in BackScreen.
     */
    private void DisplayInterstitialAd() {

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("TAG", "The ad was dismissed.");
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "The ad failed to show.");
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        interstitialAd.show(InfoActivity.this);
        // Marks is_show_open_ad false while the interstitial is up; BackScreen sets it true again
        // when the ad ends.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void ShowAdMobInterstitialAd() {

        if (interstitialAd != null) {
            // The ad is shown only while the app process is at least STARTED (in the foreground);
            // otherwise the screen closes directly.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }
}
