/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the error type that the
 * app's callbacks name.
 */
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the Google Mobile Ads SDK's AdError.
 */
public class AdError {
}
