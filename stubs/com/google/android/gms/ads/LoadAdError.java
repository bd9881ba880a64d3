/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the error of a failed load.
 */
package com.google.android.gms.ads;

/**
 * Carries no response info here, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
