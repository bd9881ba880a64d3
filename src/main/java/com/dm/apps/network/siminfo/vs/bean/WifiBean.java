/*
 * A plain holder filled through setters; the level has no getter and is used only for ordering.
 */
package com.dm.apps.network.siminfo.vs.bean;

/**
 * One scanned network as the Wi-Fi lists keep it. The level is the signal bar count as text, and
 * the natural order puts the stronger network first.
 */
public class WifiBean implements Comparable<WifiBean> {

    private String wifiName;
    private String state;
    private String capabilities;
    private String level;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Comparing the other level with this one reverses the usual order: for levels "4" and "2",
     * compare(2, 4) is negative, so "4" sorts first. Both levels must be decimal digits before
     * sorting, since each is parsed on every comparison.
     */
    @Override
    public int compareTo(WifiBean other) {
        // Higher level first.
        return Integer.compare(Integer.parseInt(other.level), Integer.parseInt(level));
    }
}
