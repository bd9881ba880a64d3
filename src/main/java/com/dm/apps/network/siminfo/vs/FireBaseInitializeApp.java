/*
 * Runs once per process, before any screen. It initialises FastSave and then records two booleans
 * that the ad gating reads on every screen. The static getters read back stored flags and default
 * to false when a key was never written.
 */
package com.dm.apps.network.siminfo.vs;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stores, once at start, the two flags that every screen's ad gating reads: whether the app was
 * installed by the Play Store and whether the SIM's country is in the EEA.
 */
public class FireBaseInitializeApp extends Application {

    private static final List<String> EEA_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee",
            "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es",
            "se", "is", "li", "no");

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any FastSave.getInstance call, both the ones just below and those on
        // every screen.
        FastSave.init(this);

        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        // equals is called on the constant, so a null installer name gives false instead of
        // throwing.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(installer));

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        // Lower-casing with the root locale keeps the list match independent of the device
        // language. A null SIM country stores false.
        FastSave.getInstance().saveBoolean("EEA_USER", country != null && EEA_COUNTRIES.contains(country.toLowerCase(Locale.ROOT)));
    }

    public static boolean IsGooglePlayUser() {
        return FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
    }

    public static boolean IsAdPurchased() {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }
}
