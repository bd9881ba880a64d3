/*
 * Static helpers that reduce the raw scan to one entry per network name, map the scan capabilities
 * to one of three cipher kinds, and build and activate a WifiConfiguration. A typical join runs
 * getWifiCipher, then findSavedConfig or createWifiConfig, then addNetWork. Every call goes
 * through the application context's WifiManager.
 */
package com.dm.apps.network.siminfo.vs.classes;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scan results and joining a network through WifiManager's WifiConfiguration calls (these work up
 * to API 28; later the platform refuses them).
 */
public class WiFiSupport {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static List<ScanResult> getWifiScanResult(Context context) {
        return getWifiManager(context).getScanResults();
    }

    /**
     * Drops networks without a name and keeps one entry per SSID, the one with the strongest
     * signal, in the order the names first appear.
     */
    public static List<ScanResult> noSameName(List<ScanResult> oldSr) {
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        // A null list yields an empty list, never null.
        if (oldSr != null) {
            for (ScanResult result : oldSr) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanResult seen = bySsid.get(result.SSID);
                // Levels are negative dBm, so the larger value is stronger: -50 replaces a stored
                // -70, while -80 does not.
                if (seen == null || result.level > seen.level) {
                    bySsid.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    /**
     * The RSSI in dBm as a signal bar count from 0 to 4.
     */
    public static int getLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public static WifiCipherType getWifiCipher(String capabilities) {
        // WEP is tested first, so a string naming both WEP and WPA counts as WEP;
        // "[WPA2-PSK-CCMP][ESS]" matches WPA, and "[ESS]" alone falls through to no password.
        if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("PSK")) {
            return WifiCipherType.WIFICIPHER_WPA;
        } else {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
    }

    /**
     * The saved configuration of the network with this SSID, or null when there is none.
     */
    public static WifiConfiguration findSavedConfig(String ssid, Context context) {
        // Null when Wi-Fi is off on older releases.
        List<WifiConfiguration> configs = getWifiManager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored in double quotes, so the plain name is wrapped before
                // comparing; "Home" matches a stored "\"Home\"".
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // The quotes mark the SSID, and below the keys, as text rather than hex digits.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            // An open network gets no key management and no key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // The password goes into key slot 0, which wepTxKeyIndex selects, and both open and
            // shared authentication are allowed.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Saves the configuration unless it is saved already, then connects to it.
     */
    public static boolean addNetWork(WifiConfiguration config, Context context) {
        WifiManager wifiManager = getWifiManager(context);
        int netId = config.networkId;
        // A new configuration has networkId -1 until it is added; one from findSavedConfig keeps
        // its saved id and is not added a second time.
        if (netId == -1) {
            netId = wifiManager.addNetwork(config);
        }
        // Passing true disables the other saved networks so the system tries this one; the result
        // tells only whether the request was accepted, not whether the device connected.
        return wifiManager.enableNetwork(netId, true);
    }
}
