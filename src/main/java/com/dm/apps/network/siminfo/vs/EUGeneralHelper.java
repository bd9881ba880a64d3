/*
 * Process-wide ad flags plus the ad unit and product identifiers that the ad classes read. The
 * booleans are plain static fields, so their values last only as long as the process.
 */
package com.dm.apps.network.siminfo.vs;

public class EUGeneralHelper {

    public static boolean is_show_open_ad = false;
    public static boolean is_ad_closed = false;
    public static boolean is_show_interstitial_ad = true;

    // Google's sample ad unit ids.
    public static final String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static final String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    /** The in-app product that removes the ads. */
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
