// Stand-in for the ad service's interstitial ad: it shows no ad (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

/**
 * loadAd marks the ad loaded and tells the listener on the main thread; show() closes it at once,
 * so the caller's onAdClosed logic runs as after a real ad.
 */
public class InterstitialAd {
    private final Handler mainHandler;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and calls onAdClosed at once, unlike the real ad, which calls it after the
     * user closes it.
     */
    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
