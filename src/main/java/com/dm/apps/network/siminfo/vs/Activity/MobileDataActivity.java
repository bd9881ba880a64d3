/*
 * Screen listing telephony details read once in onCreate through TelephonyBasic and
 * TelephonyDualSimInfo: network and SIM operator, phone type, roaming, SIM state, dual-SIM support
 * and per-slot IMEI and readiness. Each resume re-runs the same FastSave consent and ad decision
 * as the info screen, but the only ad is an adaptive banner, and back navigation closes the screen
 * without any ad.
 */
package com.dm.apps.network.siminfo.vs.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.network.siminfo.vs.AppConstants;
import com.dm.apps.network.siminfo.vs.EUGeneralClass;
import com.dm.apps.network.siminfo.vs.EUGeneralHelper;
import com.dm.apps.network.siminfo.vs.R;
import com.dm.apps.network.siminfo.vs.network.TelephonyBasic;
import com.dm.apps.network.siminfo.vs.network.TelephonyDualSimInfo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MobileDataActivity extends AppCompatActivity {

    public TextView simNumberText;

    public RelativeLayout adLayout;
    public AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_mobile_data);

        // Same is_show_open_ad flag that BackScreen sets again on exit.
        EUGeneralHelper.is_show_open_ad = true;

        // Kept as a field because the phone-number row is filled by a version check at the end of
        // fillNetworkData.
        simNumberText = findViewById(R.id.nw_sim_number);
        fillNetworkData();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; BackScreen then resets is_show_open_ad and
        // requests the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * REMOVE_ADS or offline hides the banner; an EEA user without ADS_CONSENT_SET starts the
     * consent process; otherwise AdsProcess runs.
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
        // The banner loads only for GOOGLE_PLAY_STORE_USER_ONLY users; anyone else gets the
        // container hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(MobileDataActivity.this);
    }

    public void fillNetworkData() {
        // Fields are filled once; the connection type and SIM serial rows are set to empty text,
        // roaming and readiness show YES/NO, and dual-SIM support shows Yes/No.
        if (getApplicationContext() != null) {


            TelephonyBasic telephonyBasic = new TelephonyBasic(MobileDataActivity.this);

            ((TextView) findViewById(R.id.connection_type)).setText("");

            ((TextView) findViewById(R.id.nw_operator)).setText(telephonyBasic.getNetworkOperator());
            ((TextView) findViewById(R.id.nw_operator_name)).setText(telephonyBasic.getNetworkOperatorName());
            ((TextView) findViewById(R.id.phone_type)).setText(telephonyBasic.getPhoneType());
            ((TextView) findViewById(R.id.sw_roaming)).setText(telephonyBasic.inRoaming() ? "YES" : "NO");
            ((TextView) findViewById(R.id.nw_sim_serial)).setText("");
            ((TextView) findViewById(R.id.nw_sim_opr_name)).setText(telephonyBasic.getSimOperatorName());
            ((TextView) findViewById(R.id.sim_opr_code)).setText(telephonyBasic.getSimOperatorCode());
            ((TextView) findViewById(R.id.nw_sim_state)).setText(telephonyBasic.getSIMState());
            ((TextView) findViewById(R.id.dual_support)).setText(TelephonyDualSimInfo.getInstance(MobileDataActivity.this).isDualSIM() ? "Yes" : "No");

            ((TextView) findViewById(R.id.imei_sim_1)).setText(TelephonyDualSimInfo.getInstance(MobileDataActivity.this).getImeiSIM1());
            ((TextView) findViewById(R.id.imei_sim_2)).setText(TelephonyDualSimInfo.getInstance(MobileDataActivity.this).getImeiSIM2());
            ((TextView) findViewById(R.id.ready_sim_1)).setText(TelephonyDualSimInfo.getInstance(MobileDataActivity.this).isSIM1Ready() ? "YES" : "NO");
            ((TextView) findViewById(R.id.ready_sim_2)).setText(TelephonyDualSimInfo.getInstance(MobileDataActivity.this).isSIM2Ready() ? "YES" : "NO");
            ((TextView) findViewById(R.id.dual_sim_23)).setText(TelephonyDualSimInfo.api23DualSImDetection(MobileDataActivity.this));
            // On Android 11 (API 30) and above the number row shows "-" instead of asking
            // TelephonyBasic for the phone number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                simNumberText.setText("-");
            } else {
                ((TextView) findViewById(R.id.nw_sim_number)).setText(telephonyBasic.getSimPhoneNumber());
            }

        }
    }

    /**
     * Only the banner container exists to hide here; this screen has no ad-free or consent rows.
     */
    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * npa=1 is attached only when SHOW_NON_PERSONALIZE_ADS is set; removing existing children
     * before adding keeps one banner after repeated resumes.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);

        AdView boxAdmobAdView = new AdView(this);
        boxAdmobAdView.setAdSize(getAdSize());
        boxAdmobAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        boxAdmobAdView.loadAd(adRequest);
        adLayout.removeAllViews();
        adLayout.addView(boxAdmobAdView);
    }

    /**
     * The width comes from the configuration's screenWidthDp, so on a screen 411 dp wide the
     * banner is sized for 411 dp in the current orientation.
     */
    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                MobileDataActivity.this, getResources().getConfiguration().screenWidthDp);
    }

}
