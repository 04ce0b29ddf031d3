// Stand-in for the ad service's request (no ads are shown by this build; see README).
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in serves no ads, so test devices change nothing.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Ignores deviceId here; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
