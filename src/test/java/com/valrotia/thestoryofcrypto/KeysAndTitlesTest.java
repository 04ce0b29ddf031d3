/*
 * Tests behaviour shared by the screens. The volume keys step the music stream by one, and a
 * double back press returns to the menu only within 2 s. Menu music loops while shown and is
 * released on pause. Opening titles run once, save their flag and fade their music, end without a
 * lingering thread when left early, and ended sounds release only their own player. MediaPlayer
 * instances are captured through the shadow's create listener.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeysAndTitlesTest extends GameTest {

    /** On every game screen the volume keys step the music stream, one back press toasts the hint and a second within 2 s opens MainMenu clearing the top; after 2 s it only toasts. */
    @Test
    public void volumeAndDoubleBackOnEveryScreen() throws Exception {
        // Skipping every opening title lets each story screen handle keys straight away.
        done(Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED, Constants.SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED);
        String hint = RuntimeEnvironment.getApplication().getString(R.string.double_click_back_title);
        Class<?>[] screens = {Dependencies.class, ReadBeforePlay.class, Tutorial.class, GreekStory.class,
                RomeStory.class, VigenereStory.class, PlayfairStory.class, EnigmaStory.class, Ending.class,
                Steganography.class};
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A known start level of 5 lets the volume checks expect exactly 6 after up and 5 after
        // down.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // MainMenu is checked only for the volume keys, not for the back press.
        assertVolumeKeys(start(MainMenu.class), audio);
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<? extends Activity>) screen);
            assertVolumeKeys(activity, audio);
            // Clearing earlier toasts makes the latest toast come from this back press.
            ShadowToast.reset();
            back(activity);
            assertEquals(screen.getSimpleName(), hint, ShadowToast.getTextOfLatestToast());
            assertNull(screen.getSimpleName(), opened(activity));
            back(activity);
            // The second back press, made straight after the first, must open MainMenu.
            Intent menu = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getSimpleName(), MainMenu.class.getName(), menu.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Ending ending = start(Ending.class);
        back(ending);
        // Waits 2.1 s of real time, just past the 2 s window.
        Thread.sleep(2100);
        ShadowToast.reset();
        back(ending);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertNull(opened(ending));
    }

    /** MainMenu and Ending loop the menu music while shown and release it when left. */
    @Test
    public void menuMusicLoopsWhileShown() {
        // A copy-on-write list lets players created on other threads be added while the test reads
        // the list.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Class<? extends Activity> screen : Arrays.asList(MainMenu.class, Ending.class)) {
            players.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Exactly one looping player is expected, and that is taken as the music.
            MediaPlayer music = only(players, MediaPlayer::isLooping);
            assertTrue(screen.getSimpleName(), music.isPlaying());
            // After pause the music player must be released, which the shadow reports as END.
            controller.pause();
            assertEquals(screen.getSimpleName(), ShadowMediaPlayer.State.END, shadowOf(music).getState());
        }
    }

    /** Rome's opening titles (the shortest) count down to 45 BC, then show the game, save the flag and fade their music out; a second start skips them. */
    @Test
    public void romeTitlesRunOnceThenAreSkipped() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RomeStory rome = start(RomeStory.class);
        // The titles music is the one player created with a left volume of 0.8.
        ShadowMediaPlayer titlesMusic = shadowOf(only(players, p -> shadowOf(p).getLeftVolume() == 0.8f));
        assertEquals(ShadowMediaPlayer.State.STARTED, titlesMusic.getState());
        ViewGroup titles = rome.findViewById(R.id.openingTitlesLayout);
        View game = rome.findViewById(R.id.mainGameLayout);
        assertEquals(View.GONE, game.getVisibility());

        // Waits up to 40 s of real time for the titles to finish and save their flag.
        await(() -> prefs.getBoolean(Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED, false), 40000);
        // Checks that the countdown reached "45 BC" among the title views.
        assertTrue(shows(titles, "45 BC"));
        assertEquals(View.GONE, titles.getVisibility());
        assertEquals(View.VISIBLE, game.getVisibility());
        // The fade ends with a release, within 15 s.
        await(() -> titlesMusic.getState() == ShadowMediaPlayer.State.END, 15000);
        // The volume has to be near zero when the player is released, which shows it faded.
        assertTrue(titlesMusic.getLeftVolume() < 0.1f);

        // The flag is now set, so a new instance goes straight to the game.
        RomeStory again = start(RomeStory.class);
        assertEquals(View.GONE, again.findViewById(R.id.openingTitlesLayout).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mainGameLayout).getVisibility());
    }

    /** A story left during its opening titles ends them: no titles thread runs on, the music fades out and the titles are not marked seen. */
    @Test
    public void titlesLeftEarlyEndWithTheScreen() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Threads that exist before the stories start, so any leftover titles thread can be
        // spotted afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<MediaPlayer> music = new ArrayList<>();
        for (Class<? extends Activity> story : Arrays.asList(GreekStory.class, RomeStory.class, VigenereStory.class,
                PlayfairStory.class, EnigmaStory.class)) {
            players.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(story).setup();
            music.add(only(players, p -> shadowOf(p).getLeftVolume() == 0.8f));
            // Leaves each story during its titles by running the full teardown.
            controller.pause().stop().destroy();
        }
        // Done when every titles player is released and no new thread still has a com.valrotia
        // frame on its stack.
        await(() -> music.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END)
                && Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !before.contains(thread.getKey())
                        && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.valrotia."))), 10000);
        for (String titlesSeen : new String[]{Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED, Constants.SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED}) {
            // None of the titles may be marked as seen after being cut short.
            assertFalse(titlesSeen, prefs.getBoolean(titlesSeen, false));
        }
    }

    /** A sound that ends releases its own player, while a newer sound started before it ended plays on. */
    @Test
    public void endedSoundLeavesNewerSoundPlaying() {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.playSound(RuntimeEnvironment.getApplication(), R.raw.flip_page);
        // Each idleFor advances the looper clock. With the default MediaInfo length of 1000 ms,
        // flip_page starts at 0 ms and put_down_paper at 600 ms; at 1200 ms only the first has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        audioPlayer.playSound(RuntimeEnvironment.getApplication(), R.raw.put_down_paper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    private static void back(Activity activity) {
        press(activity, KeyEvent.KEYCODE_BACK);
    }

    private static void press(Activity activity, int keyCode) {
        // Calls onKeyDown directly, bypassing key dispatch, then runs the posted work.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /**
     * Expects the volume at 5 on entry and leaves it there, so every screen starts from the same
     * level.
     */
    private static void assertVolumeKeys(Activity activity, AudioManager audio) {
        String screen = activity.getClass().getSimpleName();
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(screen, 6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(screen, 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private static MediaPlayer only(List<MediaPlayer> players, Predicate<MediaPlayer> which) {
        List<MediaPlayer> found = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (which.test(player)) {
                found.add(player);
            }
        }
        // Any number of matches other than one fails the test.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Looks only at direct TextView children of the layout.
     */
    private static boolean shows(ViewGroup layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }
}
