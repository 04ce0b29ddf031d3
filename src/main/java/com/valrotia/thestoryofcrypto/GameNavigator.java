package com.valrotia.thestoryofcrypto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class GameNavigator {
    private InterstitialAd mInterstitialAd;
    private SharedPreferences sharedPreferences;
    private Boolean isAdShown = false;
    private Boolean isAdLoaded = false;
    private Boolean hasException = false;
    private Boolean mainStoryMode = true;
    private Class targetClass = null;

    GameNavigator(final Activity activity, SharedPreferences sharedPreferences, Boolean mainStoryMode) {
        // Set main variables...
        this.sharedPreferences = sharedPreferences;
        this.mainStoryMode = mainStoryMode;
        // Check if exception class or remove ads is active, so no admob needed
        if (!isExceptionActivity(activity) && !this.sharedPreferences.getBoolean("SP_BILLING_KEY_ADS_REMOVED", false)) {
            // Initialize admob...
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            for (int i = 0; i < Constants.AD_TEST_DEVICES.length; i++) {
                adBuilder.addTestDevice(Constants.AD_TEST_DEVICES[i]);
            }
            AdRequest adRequest = adBuilder.build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Set before navigating again so the repeated canShowAd check fails and
                    // navigation goes on; otherwise closing the ad would show it again. One
                    // navigator shows at most one ad.
                    isAdShown = true;
                    resumeNavigation(activity);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only once this is set can canShowAd pass.
                    isAdLoaded = true;
                }
            });
        }
    }

    /**
     * Navigates to the next activity with story continuing in order.
     *
     * @param activity The user interface activity
     */
    void navigateNextClass(Activity activity) {
        if (canShowAd(activity)) {
            showInterstitialAd(activity);
        } else {
            // Go to dependencies...
            if (!sharedPreferences.getBoolean(Constants.SP_DEPENDENCIES_COMPLETED, false)) {
                Intent intent = new Intent(activity, Dependencies.class);
                activity.startActivity(intent);
            }
            // Go to read before play
            else if (!sharedPreferences.getBoolean(Constants.SP_READ_BEFORE_PLAY_COMPLETED, false)) {
                Intent intent = new Intent(activity, ReadBeforePlay.class);
                activity.startActivity(intent);
            }
            // Go to next game class
            else if (!sharedPreferences.getBoolean(Constants.SP_GREEK_STORY_COMPLETED, false)) {
                Intent intent = new Intent(activity, GreekStory.class);
                activity.startActivity(intent);
            }
            // Go to rome class
            else if (!sharedPreferences.getBoolean(Constants.SP_ROME_STORY_COMPLETED, false)) {
                Intent intent = new Intent(activity, RomeStory.class);
                activity.startActivity(intent);
            }
            // Go to vigenere class
            else if (!sharedPreferences.getBoolean(Constants.SP_VIGENERE_STORY_COMPLETED, false)) {
                Intent intent = new Intent(activity, VigenereStory.class);
                activity.startActivity(intent);
            }
            // Go to playfair class
            else if (!sharedPreferences.getBoolean(Constants.SP_PLAYFAIR_STORY_COMPLETED, false)) {
                Intent intent = new Intent(activity, PlayfairStory.class);
                activity.startActivity(intent);
            }
            // Go to enigma class
            else if (!sharedPreferences.getBoolean(Constants.SP_ENIGMA_STORY_COMPLETED, false)) {
                Intent intent = new Intent(activity, EnigmaStory.class);
                activity.startActivity(intent);
            }
            // Go to end
            else {
                // All games completed, ending...
                Intent intent = new Intent(activity, Ending.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns true if we can show ad
     *
     * @param activity App activity
     * @return Boolean value
     */
    private Boolean canShowAd(Activity activity) {
        if (hasException) return false;
        // Checked again here because ads may be removed after this navigator was built.
        if (this.sharedPreferences.getBoolean("SP_BILLING_KEY_ADS_REMOVED", false)) return false;
        // Null when the navigator was built in a main menu or dependencies screen, or with ads
        // already removed; no ad is ever requested then.
        if (mInterstitialAd == null) return false;
        return !isAdShown && isAdLoaded && !isExceptionActivity(activity);
    }

    /**
     * To not show ad in special classes, like main menu and dependencies
     *
     * @param activity App activity
     * @return Boolean value
     */
    private Boolean isExceptionActivity(Activity activity) {
        // Compares the exact runtime class, so subclasses of these screens do not count.
        return activity.getClass() == MainMenu.class ||
                activity.getClass() == Dependencies.class;
    }

    /**
     * Try to show interstitial ad; where none can be shown, the navigation goes on without it
     */
    private void showInterstitialAd(Activity activity) {
        try {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                return;
            }
            // Not loaded after all, so canShowAd fails until the ad loads again.
            isAdLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Later navigations skip ads.
            hasException = true;
        }
        resumeNavigation(activity);
    }

    /**
     * Resumes whichever navigation the ad interrupted; for side stories the target was kept in
     * targetClass.
     */
    private void resumeNavigation(Activity activity) {
        if (mainStoryMode) {
            navigateNextClass(activity);
        } else {
            navigateSideStoryClass(activity, targetClass);
        }
    }

    /**
     * Navigates to the next activity with story continuing out of order.
     *
     * @param activity The user interface activity
     */
    void navigateSideStoryClass(Activity activity, Class targetClass) {
        // Kept in a field because when an ad is shown the target is only opened later, from
        // onAdClosed.
        this.targetClass = targetClass;
        if (canShowAd(activity)) {
            showInterstitialAd(activity);
        } else {
            if (this.targetClass != null) {
                Intent intent = new Intent(activity, this.targetClass);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "Problem in logic, target class is undefined...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
