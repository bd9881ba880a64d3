/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only the members the app
 * calls. This class only names the network that AdRequest extras are meant for.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
