/*
 * Every method queries the system afresh and no state is kept. The connection checks read the
 * active NetworkInfo, and the class methods map its type and subtype to a label. The address and
 * traffic methods read Java's network interfaces and TrafficStats. A SocketException or missing
 * data becomes null or "N/A" rather than an exception, so callers must test for those values.
 */
package com.dm.apps.network.siminfo.vs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Static reads of the device's connection: the active network, its speed class, the interface
 * addresses and the traffic totals.
 */
public class Connectivity {

    /**
     * The active network's info, or null when there is no active network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Type constants are compared, so a connected VPN or Bluetooth network is neither Wi-Fi
        // nor mobile here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Wi-Fi and Ethernet count as fast; a mobile connection is fast from 3G on.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                String mobileClass = getMobileClass(info.getSubtype());
                // An unknown subtype gives null and counts as slow, like 2G; for example, LTE
                // gives "4G" and is fast, while EDGE gives "2G" and is not.
                return mobileClass != null && !mobileClass.equals("2G");
            default:
                // Any other connected type, such as VPN or Bluetooth, counts as slow.
                return false;
        }
    }

    /**
     * 2G/3G/4G/5G for a mobile connection, otherwise the kind of connection (e.g. "Wifi").
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            // Checked first, so a missing or disconnected network never reaches the type switch.
            return "Not connected";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                String mobileClass = getMobileClass(info.getSubtype());
                // A mobile network with an unrecognised subtype is still connected, so it is
                // reported as "Unknown" rather than as not connected.
                return mobileClass != null ? mobileClass : "Unknown";
            case ConnectivityManager.TYPE_WIFI:
                return "Wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "Ethernet";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "Bluetooth";
            case ConnectivityManager.TYPE_VPN:
                return "VPN";
            default:
                return "Unknown";
        }
    }

    /**
     * The generation of a mobile network type, or null when the type is unknown.
     */
    private static String getMobileClass(int networkType) {
        // Subtypes are grouped by radio generation; a subtype constant without a case here returns
        // null and is treated as unknown by both callers.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return null;
        }
    }

    /**
     * The first non-loopback address of the given family on any interface, or null. An IPv6
     * address loses its zone suffix (e.g. "%wlan0").
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are visited in enumeration order and the first match
            // wins, so the system's ordering decides which interface is reported.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The instanceof test selects the family: with useIPv4 false, only non-IPv4
                    // addresses, in practice IPv6, are taken.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        // For "fe80::1%wlan0" the '%' is at index 7, so the result is "fe80::1".
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The hardware address of the named interface as "AA:BB:CC:DD:EE:FF", or null when the
     * interface does not exist or does not tell its address.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            if (networkInterface == null) {
                return null;
            }
            byte[] mac = networkInterface.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (byte part : mac) {
                // The separator goes before every byte except the first, giving five colons for
                // six bytes.
                if (text.length() > 0) {
                    text.append(':');
                }
                // Each byte becomes two uppercase hex digits; a negative byte such as -1 still
                // prints as "FF" because %X treats a Byte as unsigned.
                text.append(String.format("%02X", part));
            }
            return text.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBytesRecieved() {
        // Counts bytes since boot across all interfaces, as TrafficStats reports them.
        return formatBytes(TrafficStats.getTotalRxBytes());
    }

    public static String getBytesTransmitted() {
        return formatBytes(TrafficStats.getTotalTxBytes());
    }

    /**
     * Megabytes with two decimals, or "N/A" when the device does not count its traffic.
     */
    private static String formatBytes(long bytes) {
        // UNSUPPORTED is -1, so it must be checked before dividing, or the result would print as
        // "-0.00 MB".
        if (bytes == TrafficStats.UNSUPPORTED) {
            return "N/A";
        }
        // Divides by 1,048,576, so 5,242,880 bytes gives "5.00 MB"; Locale.US keeps the decimal
        // separator a dot on every device.
        return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
    }
}
