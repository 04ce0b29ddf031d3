/*
 * Base class for the game's Robolectric tests. Before each test it installs a media info provider
 * and fetches the app's default preferences. The helpers act as the player: start a screen, run
 * the main looper, tap, drop, answer, and read which screen was opened. Each gesture ends with
 * idle() so that posted work finishes before the assertions.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric setup shared by the game's tests: media info for MediaPlayer.create, the game's
 * preferences, and the player's gestures (tap, drop, typed answer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * The application's default preferences, where the screens read and write their progress
     * flags.
     */
    SharedPreferences prefs;

    @Before
    public void setUpGame() {
        // Every data source gets a default MediaInfo, so players the screens create can be
        // prepared and played under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Sets the given progress flags to true. */
    void done(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.putBoolean(key, true);
        }
        // commit writes synchronously, so screens started next already see the flags.
        editor.commit();
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void idle() {
        // Runs every task waiting on the main looper, such as posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the view, as the game's touch listeners expect. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at (1, 1) inside the view and share one down time, so listeners see one
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The finger comes up 50 ms after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Drops the dragged view on the target, as the framework delivers a drag. */
    static void drop(View dragged, View target) {
        // A ViewGroup takes the drop only after it was told that the drag started.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
        // The drop carries the dragged view as its local state, which is how the target tells
        // which tool arrived.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(dragged).build());
        // The drag ends with result true, as after an accepted drop.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(dragged).setResult(true).build());
        idle();
    }

    /** Types the answer into the open answer dialog and proceeds. */
    static void answer(String text) {
        // The most recently shown dialog, expected to be the answer dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rightAnswerInput)).setText(text);
        dialog.findViewById(R.id.proceedBtn).performClick();
        idle();
    }

    /** The screen the activity opened last, or null. */
    static Class<?> opened(Activity activity) {
        // Pops the next queued start intent, so each call returns a different one, or null when
        // none are left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents without a component, such as the store view intents, also give null.
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** Polls the main looper until the condition holds, for screens timed on a background thread. */
    static void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Uses wall-clock time because the awaited work runs on real background threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        // Runs the looper once before the first check, so a condition already met returns at once.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            // Sleeps 100 ms so background threads can progress, then runs what they posted to the
            // main looper.
            Thread.sleep(100);
            idle();
        }
    }
}
