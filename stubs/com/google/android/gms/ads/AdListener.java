/*
 * Stand-in for the ad service's listener (see InterstitialAd): told when the placeholder ad is
 * closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
