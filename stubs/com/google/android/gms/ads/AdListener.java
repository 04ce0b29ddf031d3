// Stand-in for the ad service's listener (no ads are shown by this build; see README).
package com.google.android.gms.ads;

/**
 * Told by the InterstitialAd stand-in when its ad is loaded and when it is closed.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
