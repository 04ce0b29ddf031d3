/*
 * Launcher menu screen. It plays the menu music while visible and keeps the screen on. Four
 * buttons share one touch listener: a finger down shrinks the button; a finger up restores its
 * size, vibrates, plays a typewriter sound and passes the button id to onMenuButton. That method
 * opens the next story screen through GameNavigator, or the tutorial, the side stories or a
 * licenses dialog. The volume keys always adjust the music stream.
 */
package com.valrotia.thestoryofcrypto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Main menu, the launcher. Its buttons continue the story, open the tutorial and the side stories,
 * and show the licenses.
 */
public class MainMenu extends AppCompatActivity {
    /**
     * Length in ms of each press and release scale animation.
     */
    private Integer buttonAnimationMillis = 80;
    /**
     * Vibration length in ms on each button release.
     */
    private int vibTime = 25;
    private Vibrator vibrator;
    private GestureDetector gestureDetector;
    /**
     * Created with the activity. It starts the menu loop in onResume and stops it in onPause.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    private AudioManager audioManager;
    private SharedPreferences sharedPreferences;
    private Typeface caligulaDodgyFont;

    @Override
    public void onPause() {
        // Stopping the loop here and starting it in onResume keeps exactly one loop running while
        // the menu is in front.
        super.onPause();
        // MUSIC
        audioPlayer.stopMainMenuMusicLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MUSIC
        audioPlayer.playMainMenuMusicLoop(this, R.raw.breathing_planet_full);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The same preferences hold the completed flags that GameNavigator reads when Play is
        // pressed.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Set font
        caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");
        TextView titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(caligulaDodgyFont);

        // Its result becomes the listener's return value for every event.
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        // One listener for every menu button: press feedback, then the button's action on ACTION_UP
        View.OnTouchListener menuButtonListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up have effects here. Move and cancel events go straight to the
                // gesture detector.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Shrinks the button to 90 % while it is held.
                        scale(v, 0.9f);
                        v.setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        scale(v, 1f);
                        v.setPressed(false);
                        vibrator.vibrate(vibTime);
                        audioPlayer.playRandomTypeWriterSound(MainMenu.this);
                        // The action runs on a finger up, wherever the finger was lifted.
                        onMenuButton(v.getId());
                        break;
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        };
        // Adding a menu button takes both its id here and a branch in onMenuButton.
        int[] buttonIds = {R.id.playBtn, R.id.tutorialBtn, R.id.sideStoriesBtn, R.id.licensesBtn};
        for (int buttonId : buttonIds) {
            Button button = findViewById(buttonId);
            button.setTypeface(caligulaDodgyFont);
            button.setOnTouchListener(menuButtonListener);
        }
    }

    // Scales the button on both axes together so it keeps its shape
    private void scale(View v, float to) {
        // The property names select View.setScaleX and setScaleY through the animator's property
        // lookup.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", to);
        scaleX.setDuration(buttonAnimationMillis);
        scaleY.setDuration(buttonAnimationMillis);
        AnimatorSet scaleSet = new AnimatorSet();
        // play(...).with(...) starts both axes together, so the button scales evenly.
        scaleSet.play(scaleX).with(scaleY);
        scaleSet.start();
    }

    /**
     * Each id picks one destination. An id with no branch does nothing.
     */
    private void onMenuButton(int buttonId) {
        if (buttonId == R.id.playBtn) {
            // Continues the story where the completed flags left it
            new GameNavigator(this, sharedPreferences, true).navigateNextClass(this);
        } else if (buttonId == R.id.tutorialBtn) {
            startActivity(new Intent(this, Tutorial.class));
        } else if (buttonId == R.id.sideStoriesBtn) {
            startActivity(new Intent(this, SideStories.class));
        } else if (buttonId == R.id.licensesBtn) {
            // The dialog text is the description and the license texts joined by a blank line,
            // shown in the menu font, with the put_down_paper sound.
            Utils.oldLetterTextViewDialog(null, this, Licenses.title,
                    Licenses.description + "\n\n" + Licenses.licenses, null,
                    caligulaDodgyFont, null, R.raw.put_down_paper);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys change the music stream even when no music is playing and show the
        // system volume bar. Returning true stops the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
