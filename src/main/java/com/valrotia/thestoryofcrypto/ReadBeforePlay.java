/*
 * Runs a timed intro screen before a new game starts. A background thread reveals a title, two
 * description texts and a continue button one after another, each with a fade and the
 * type_writer_key_two sound, and then stores SP_READ_BEFORE_PLAY_COMPLETED as true. onCreate hides
 * the views, wires the continue button's press animation and navigation, and starts that thread;
 * onDestroy interrupts it. The volume keys change the music volume, and the back key needs a
 * second press within two seconds to reach MainMenu.
 */
package com.valrotia.thestoryofcrypto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// Read before play text is showed when player starts new game for first time

public class ReadBeforePlay extends AppCompatActivity {

    // Initial values
    private static final String TAG = "ReadBeforePlay";
    private Vibrator vibrator;
    private AudioManager audioManager;
    private SharedPreferences sharedPreferences; //  Shared preference manager
    private GestureDetector gestureDetector; // Gesture detector for buttons

    // Layout
    private LinearLayout openingTitlesLayout;
    private TextView titleTV, descriptionOneTV, descriptionTwoTV, countDownTextView;
    private Button continueBtn;
    /**
     * Length in milliseconds of the shrink and restore scale animations on the continue button.
     */
    private Integer buttonAnimationMillis = 80;
    private Thread openingTitlesThread;
    private GameNavigator gameNavigator;
    private AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Fade-in length in milliseconds. One fadeInAnimation instance is reused for each of the four
     * views in turn.
     */
    private Integer animationDuration = 800;
    private AlphaAnimation 
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f),
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    // Fonts
    private Typeface caligulaDodgyFont;
    
    private int vibTime = 25;

    // Checks allowed double tap time for closing application
    private static final int TIME_INTERVAL = 2000;
    /**
     * Time of the last back press in epoch milliseconds. It starts at 0, so 0 + 2000 is always in
     * the past and the first press only shows the toast.
     */
    private long mBackPressed;
    
    // Opening titles runnable
    private Runnable openingTitlesRunnable = new Runnable() {
        public void run() {
            try {
                // Checked once before the sequence starts. Later steps rely on onDestroy's
                // interrupt to stop them.
                if(!isFinishing()) {
                    // The sleeps add up: the title appears at about 1 s, description one at 3 s,
                    // description two at 6 s and the button at 10 s.
                    Thread.sleep(1000);
                    audioPlayer.playSound(ReadBeforePlay.this, R.raw.type_writer_key_two);
                    // Views may only be changed on the UI thread, so each reveal is posted there
                    // while this thread keeps the timing.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            titleTV.setVisibility(View.VISIBLE);
                            titleTV.startAnimation(fadeInAnimation);
                            fadeInAnimation.setDuration(animationDuration);
                        }
                    });
                    Thread.sleep(2000);
                    audioPlayer.playSound(ReadBeforePlay.this, R.raw.type_writer_key_two);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            descriptionOneTV.setVisibility(View.VISIBLE);
                            descriptionOneTV.startAnimation(fadeInAnimation);
                            fadeInAnimation.setDuration(animationDuration);
                        }
                    });
                    Thread.sleep(3000);
                    audioPlayer.playSound(ReadBeforePlay.this, R.raw.type_writer_key_two);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            descriptionTwoTV.setVisibility(View.VISIBLE);
                            descriptionTwoTV.startAnimation(fadeInAnimation);
                            fadeInAnimation.setDuration(animationDuration);
                        }
                    });
                    Thread.sleep(4000);
                    audioPlayer.playSound(ReadBeforePlay.this, R.raw.type_writer_key_two);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            continueBtn.setVisibility(View.VISIBLE);
                            continueBtn.startAnimation(fadeInAnimation);
                            fadeInAnimation.setDuration(animationDuration);
                        }
                    });
                    // Reached only if no sleep was interrupted. An interrupt throws
                    // InterruptedException, which skips straight to the catch, so the flag stays
                    // unset.
                    Utils.setBooleanSharedPreference(ReadBeforePlay.this,
                            Constants.SP_READ_BEFORE_PLAY_COMPLETED, true);
                    Thread.currentThread().interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_before_play);
        // Keeps the display awake through the roughly ten-second reveal, during which the user
        // need not touch the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Vibrator init
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Used by onKeyDown to change the music stream volume.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Shared preferences init
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Init the gameNavigator
        gameNavigator =  new GameNavigator(this, sharedPreferences, true);

        // Fonts
        caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");

        // Main layout
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);

        // Next button
        continueBtn = findViewById(R.id.continueBtn);
        // The four views start GONE, so they take no layout space until the background thread
        // reveals them.
        continueBtn.setVisibility(View.GONE);
        continueBtn.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        titleTV = findViewById(R.id.titleTV);
        titleTV.setVisibility(View.GONE);
        titleTV.setTypeface(caligulaDodgyFont, Typeface.BOLD);

        descriptionOneTV = findViewById(R.id.descriptionOneTV);
        descriptionOneTV.setVisibility(View.GONE);
        descriptionOneTV.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        descriptionTwoTV = findViewById(R.id.descriptionTwoTV);
        descriptionTwoTV.setVisibility(View.GONE);
        descriptionTwoTV.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        // Initiate the gesture detector
        gestureDetector = new GestureDetector(ReadBeforePlay.this, new SingleTapDetector());

        // Button
        continueBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN and ACTION_UP are handled. Other actions, such as a move, fall
                // through to the gesture detector.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Shrinks the button to 90% on both axes together over 80 ms, as visual
                        // press feedback.
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(continueBtn, "scaleX", .9f);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(continueBtn, "scaleY", .9f);
                        scaleXAnimator.setDuration(buttonAnimationMillis);
                        scaleYAnimator.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleXAnimator).with(scaleYAnimator);
                        scaleDown.start();
                        continueBtn.setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Restores full scale on release.
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(continueBtn, "scaleX", 1f);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(continueBtn, "scaleY", 1f);
                        scaleXAnimator.setDuration(buttonAnimationMillis);
                        scaleYAnimator.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleXAnimator).with(scaleYAnimator);
                        scaleUp.start();
                        continueBtn.setPressed(false);
                        // Navigation happens on every ACTION_UP, even if the finger has moved off
                        // the button before lifting.
                        gameNavigator.navigateNextClass(ReadBeforePlay.this);
                        break;
                    }
                }
                // The listener's return value is whatever the gesture detector reports for this
                // event.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Opening titles
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // Replaces the thread created just above with a new one and starts it.
        runOpeningTitlesThread();
    }

    // Opening titles:
    private void runOpeningTitlesThread() {
        if (openingTitlesThread.isAlive()) {
            openingTitlesThread = null;
        }
        // A newly created Thread is never alive, so the check below always passes and the thread
        // is started.
        openingTitlesThread = new Thread(openingTitlesRunnable);
        if (!openingTitlesThread.isAlive()) {
            openingTitlesThread.start();
        }
    }

    /**
     * Leaving the screen ends the timed sequence, so the screen is marked read only when the
     * sequence runs to the end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the thread is sleeping, this ends the sequence through its catch block.
        openingTitlesThread.interrupt();
    }

    // Controls volume and back buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Returning true consumes the key, so only this adjustment runs, shown with the
                // system volume UI.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Check if the double clicking is active:
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // The default back handling runs first, then MainMenu is started with
                    // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainMenu
                    // in the task.
                    super.onBackPressed();
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // Updated on every back press, so each press opens a new two-second window
                // measured from itself.
                mBackPressed = System.currentTimeMillis();
                return true;
            default:
                // Any other key is left unhandled and returns false.
                return false;
        }
    }

}
