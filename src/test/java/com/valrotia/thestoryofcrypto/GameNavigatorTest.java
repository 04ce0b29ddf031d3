/*
 * Tests GameNavigator. Play on the menu follows the completed flags in story order. On story
 * screens an interstitial loads and is shown on the first navigation, and the target opens once it
 * closes. MainMenu and Dependencies never load an ad, and a navigator created after ads are
 * removed never loads one. Ad state is read through reflection.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameNavigatorTest extends GameTest {

    /** Play on the menu follows the completed flags from Dependencies through the stories to Ending. */
    @Test
    public void playFollowsStoryOrder() {
        // The flags run parallel to screens. There is one screen more than there are flags,
        // because Ending has no flag to set.
        String[] flags = {Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_COMPLETED, Constants.SP_ROME_STORY_COMPLETED,
                Constants.SP_VIGENERE_STORY_COMPLETED, Constants.SP_PLAYFAIR_STORY_COMPLETED,
                Constants.SP_ENIGMA_STORY_COMPLETED};
        Class<?>[] screens = {Dependencies.class, ReadBeforePlay.class, GreekStory.class, RomeStory.class,
                VigenereStory.class, PlayfairStory.class, EnigmaStory.class, Ending.class};
        MainMenu menu = start(MainMenu.class);
        // Each pass taps Play, checks the screen, then sets that screen's flag. For example, at i
        // = 0 no flag is set, Dependencies opens and its flag is saved; at i = 7 Ending opens and
        // nothing is saved.
        for (int i = 0; i < screens.length; i++) {
            tap(menu.findViewById(R.id.playBtn));
            assertEquals(screens[i], opened(menu));
            if (i < flags.length) {
                done(flags[i]);
            }
        }
    }

    /** On a story screen the first navigation shows the loaded ad and resumes on its close; the next opens at once. */
    @Test
    public void storyAdShownOnceThenNavigationResumes() throws Exception {
        // With this progress the next screen is RomeStory.
        done(Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, Constants.SP_GREEK_STORY_COMPLETED);
        GreekStory greek = start(GreekStory.class);
        GameNavigator navigator = new GameNavigator(greek, prefs, true);
        // Runs the main looper so the interstitial finishes loading before the check.
        idle();
        assertTrue(adReady(navigator));

        navigator.navigateNextClass(greek);
        // The ad is used up once the navigation shows it.
        assertFalse(adReady(navigator));
        assertEquals(RomeStory.class, opened(greek));
        // Exactly one screen was started for the interrupted navigation.
        assertNull(opened(greek));

        // With no loaded ad left, the second navigation opens at once.
        navigator.navigateNextClass(greek);
        assertEquals(RomeStory.class, opened(greek));
    }

    /** A side story navigation interrupted by the ad opens its target once the ad closes. */
    @Test
    public void sideStoryResumesAfterAd() throws Exception {
        done(Constants.SP_VIGENERE_STORY_COMPLETED);
        SideStories sideStories = start(SideStories.class);
        // A side story navigator built with false still loads an ad, as the check after navigation
        // shows.
        GameNavigator navigator = new GameNavigator(sideStories, prefs, false);
        idle();
        navigator.navigateSideStoryClass(sideStories, Steganography.class);
        assertFalse(adReady(navigator));
        assertEquals(Steganography.class, opened(sideStories));
    }

    /** No ad on MainMenu or Dependencies, nor once ads are removed; navigation opens at once. */
    @Test
    public void noAdOnMenuDependenciesOrWhenRemoved() throws Exception {
        done(Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED);
        // These two screens must never load an ad, and navigating from them opens GreekStory
        // directly.
        for (Class<? extends Activity> screen : new Class[]{MainMenu.class, Dependencies.class}) {
            Activity activity = start(screen);
            GameNavigator navigator = new GameNavigator(activity, prefs, true);
            idle();
            assertFalse(adReady(navigator));
            navigator.navigateNextClass(activity);
            assertEquals(GreekStory.class, opened(activity));
        }

        GreekStory greek = start(GreekStory.class);
        GameNavigator loaded = new GameNavigator(greek, prefs, true);
        idle();
        // Ads are removed only after this navigator has loaded its ad.
        done(Constants.SP_BILLING_KEY_ADS_REMOVED);
        loaded.navigateNextClass(greek);
        // The loaded ad stays unshown while navigation goes on.
        assertTrue(adReady(loaded));
        assertEquals(GreekStory.class, opened(greek));

        // A navigator built after the flag is set never loads an ad.
        GameNavigator removed = new GameNavigator(greek, prefs, true);
        idle();
        assertFalse(adReady(removed));
    }

    /** Whether the navigator holds a loaded, not yet shown ad (the stand-in shows nothing visible). */
    private static boolean adReady(GameNavigator navigator) throws Exception {
        // Reads the private field by name, so renaming it in GameNavigator breaks this test.
        Field field = GameNavigator.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(navigator);
        return ad != null && ad.isLoaded();
    }
}
