package com.dm.apps.network.siminfo.vs.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Per-slot SIM facts (slot 0 is SIM 1, slot 1 is SIM 2). The per-slot calls exist from API 26;
 * the phone count from API 23.
 */
public class TelephonyDualSimInfo {

    private static final String NOT_AVAILABLE = "Not available";

    private final TelephonyManager telephonyManager;

    private TelephonyDualSimInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * A new reader on every call, so each value is read from the platform when asked for.
     */
    public static TelephonyDualSimInfo getInstance(Context context) {
        return new TelephonyDualSimInfo(context);
    }

    public boolean isDualSIM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() >= 2;
    }

    public String getImeiSIM1() {
        return getImeiBySlot(0);
    }

    public String getImeiSIM2() {
        return getImeiBySlot(1);
    }

    public boolean isSIM1Ready() {
        return isSimReadyBySlot(0);
    }

    public boolean isSIM2Ready() {
        return isSimReadyBySlot(1);
    }

    /**
     * The slot's IMEI. From API 29 the platform gives it only to privileged apps and throws
     * SecurityException otherwise; that, an older API or an empty slot shows as not available.
     */
    private String getImeiBySlot(int slotIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return NOT_AVAILABLE;
        }
        try {
            String imei = telephonyManager.getImei(slotIndex);
            return imei != null ? imei : NOT_AVAILABLE;
        } catch (SecurityException e) {
            return NOT_AVAILABLE;
        }
    }

    private boolean isSimReadyBySlot(int slotIndex) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && telephonyManager.getSimState(slotIndex) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * What the phone count (API 23) tells: 0 no voice, SMS or data; 1 single SIM; 2 dual SIM.
     */
    public static String api23DualSImDetection(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return NOT_AVAILABLE;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneCount = telephonyManager.getPhoneCount();
        switch (phoneCount) {
            case 0:
                return "No SIM support (no voice, SMS or data)";
            case 1:
                return "Single SIM";
            case 2:
                return "Dual SIM";
            default:
                return phoneCount + " SIMs";
        }
    }
}
