/*
 * Runs an intermediate screen whose title, description, icon and two buttons start hidden and are
 * revealed in two timed steps by a background thread, each step with a typewriter sound. One
 * button opens a store listing through an ACTION_VIEW intent. The other stores the completion flag
 * in shared preferences and hands control to GameNavigator to open the next screen. Both buttons
 * share one touch handling pattern: shrink on press, restore and act on release. Volume keys
 * adjust the music stream, and back needs two presses within two seconds to return to the main
 * menu.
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
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 *
 * Dependencies activity
 */
public class Dependencies extends AppCompatActivity {

  private static final String TAG = Dependencies.class.getSimpleName();

  /**
   * Declare variables, views and other objects
   *
   */
  private Integer buttonAnimationMillis = 80;
  private TextView titleTV, descriptionTV;
  private ImageView cryptographyIcon;
  private Button getCryptographyBtn, continueBtn;
  private GestureDetector gestureDetector;
  private Vibrator vibrator;
  private GameNavigator gameNavigator;
  /**
   * One player is shared by the buttons and the reveal steps; each sound it plays gets a new
   * MediaPlayer.
   */
  private AudioPlayer audioPlayer = new AudioPlayer();

  // Thread for adding UI components
  private Thread uiComponentsThread;

  // Audio manager for adjusting volume
  private AudioManager audioManager;

  // Exit timer
  private long mBackPressed;

  // Back button double click time
  private static final int TIME_INTERVAL = 2000;
  /**
   * Vibration length in milliseconds, used by vibrate on every button release.
   */
  private int vibTime = 25;

  @Override
  @SuppressLint("ClickableViewAccessibility")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, or they find no views.
    setContentView(R.layout.activity_dependencies);

    // Prevent lock of screen
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Vibrator
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    // Audio manager
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    /**
     * Initialize UI components
     */
    Typeface caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");
    titleTV = findViewById(R.id.titleTV);
    titleTV.setTypeface(caligulaDodgyFont);
    descriptionTV = findViewById(R.id.descriptionTV);
    descriptionTV.setTypeface(caligulaDodgyFont);
    cryptographyIcon = findViewById(R.id.cryptographyIcon);
    getCryptographyBtn = findViewById(R.id.getCryptographyBtn);
    getCryptographyBtn.setTypeface(caligulaDodgyFont);
    continueBtn = findViewById(R.id.continueBtn);
    continueBtn.setTypeface(caligulaDodgyFont);

    // Everything starts invisible so that the reveal thread can show it in steps.
    titleTV.setVisibility(View.INVISIBLE);
    descriptionTV.setVisibility(View.INVISIBLE);
    cryptographyIcon.setVisibility(View.INVISIBLE);
    getCryptographyBtn.setVisibility(View.INVISIBLE);
    continueBtn.setVisibility(View.INVISIBLE);

    // Initialize shared preference
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    // Initialize game navigator for navigating through activities
    gameNavigator = new GameNavigator(this, sp, true);

    // Add gesture detector for single tap support
    gestureDetector = new GestureDetector(this, new SingleTapDetector());

    /**
     * Get cryptography button on click support
     */
    getCryptographyBtn.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN shrinks the button to 90% over buttonAnimationMillis (80 ms); ACTION_UP
        // scales it back to 1 and runs the action. Any other action only goes to the gesture
        // detector.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(getCryptographyBtn, "scaleX", 0.9f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(getCryptographyBtn, "scaleY", 0.9f);
            scaleDownX.setDuration(buttonAnimationMillis);
            scaleDownY.setDuration(buttonAnimationMillis);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleDownX).with(scaleDownY);
            scaleDown.start();
            getCryptographyBtn.setPressed(true);
            break;
          case MotionEvent.ACTION_UP:
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(getCryptographyBtn, "scaleX", 1);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(getCryptographyBtn, "scaleY", 1);
            scaleUpX.setDuration(buttonAnimationMillis);
            scaleUpY.setDuration(buttonAnimationMillis);
            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.play(scaleUpX).with(scaleUpY);
            scaleUp.start();
            getCryptographyBtn.setPressed(false);

            vibrate();
            audioPlayer.playSound(Dependencies.this, R.raw.type_writer_key_one);

            // The system chooses which app handles the store link; this activity stays in the back
            // stack.
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valrotia.cryptography"));
            startActivity(myIntent);

            break;
        }
        // What this listener returns is whatever the gesture detector reports for the event.
        return gestureDetector.onTouchEvent(event);
      }
    });

    /**
     * Continue button on click support
     */
    continueBtn.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(continueBtn, "scaleX", 0.9f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(continueBtn, "scaleY", 0.9f);
            scaleDownX.setDuration(buttonAnimationMillis);
            scaleDownY.setDuration(buttonAnimationMillis);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleDownX).with(scaleDownY);
            scaleDown.start();
            continueBtn.setPressed(true);
            break;
          case MotionEvent.ACTION_UP:
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(continueBtn, "scaleX", 1);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(continueBtn, "scaleY", 1);
            scaleUpX.setDuration(buttonAnimationMillis);
            scaleUpY.setDuration(buttonAnimationMillis);
            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.play(scaleUpX).with(scaleUpY);
            scaleUp.start();
            continueBtn.setPressed(false);

            // Feedback comes first, then the completion flag is written before navigateNextClass
            // is called.
            vibrate();
            audioPlayer.playSound(Dependencies.this, R.raw.type_writer_key_one);

            // Save dependencies completed
            Utils.setBooleanSharedPreference(Dependencies.this, Constants.SP_DEPENDENCIES_COMPLETED, true);

            // Navigate to next activity
            gameNavigator.navigateNextClass(Dependencies.this);

            break;
        }
        return gestureDetector.onTouchEvent(event);
      }
    });

    // Run UI components adding
    uiComponentsThread = new Thread(uiComponentsRunnable);
    // runUiComponentsThread replaces the thread just built with a fresh one and starts it.
    runUiComponentsThread();
  }

  /**
   * UI component class visible runnable
   */
  private Runnable uiComponentsRunnable = new Runnable() {
    @Override
    public void run() {
      try {
        // The finishing check happens once, before the delays, and is not repeated between steps.
        if (!isFinishing()) {
          // Delays
          Thread.sleep(300);
          Thread.sleep(200);
          // After 300 + 200 ms the first four views appear together; the continue button follows
          // 200 ms later, at about 700 ms in total.
          setViewVisibleWithSound(new View[]{titleTV, descriptionTV, cryptographyIcon, getCryptographyBtn});
          Thread.sleep(200);
          setViewVisibleWithSound(new View[]{continueBtn});
          // This sets the interrupt flag after the final step; no sleep follows, so it throws
          // nothing here.
          Thread.currentThread().interrupt();
        }
      } catch (InterruptedException e) {
        // An interrupt during a sleep ends the reveal early, leaving the remaining views hidden.
        e.printStackTrace();
      }
    }
  };

  /**
   * Restart UI components thread by creating and starting a new one
   */
  private void runUiComponentsThread() {
    // Dropping the reference does not stop a thread that is still running; it goes on to finish
    // its own reveal.
    if (uiComponentsThread.isAlive()) {
      uiComponentsThread = null;
    }
    uiComponentsThread = new Thread(uiComponentsRunnable);
    // A newly constructed thread is not alive yet, so this always starts it.
    if (!uiComponentsThread.isAlive()) {
      uiComponentsThread.start();
    }
  }

  /**
   * Simple method of
   * setting visibility
   * of multiple
   * components with sound
   *
   * @param views
   */
  private void setViewVisibleWithSound(final View[] views) {
    // The reveal runs on a background thread, so visibility changes and the sound are posted to
    // the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (View view : views) {
          view.setVisibility(View.VISIBLE);
        }
        // One random typewriter sound per group, so there are two sounds in the whole reveal.
        audioPlayer.playRandomTypeWriterSound(Dependencies.this);
      }
    });
  }

  /**
   * Vibrates for
   * vibTime milliseconds
   */
  private void vibrate() {
    vibrator.vibrate(vibTime);
  }

  /**
   * Handles volume keys and back key
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The volume keys change the music stream and show the system volume UI; returning true
    // consumes them.
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
          AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        return true;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
          AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
      case KeyEvent.KEYCODE_BACK:
        // Exit to main menu on second press within the interval
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
          // The activity is finished first; then MainMenu is started with CLEAR_TOP, which clears
          // any activities above an existing MainMenu in the task.
          super.onBackPressed();
          Intent intent = new Intent(getApplicationContext(), MainMenu.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        } else {
          Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
        }
        // The timestamp is updated on both branches, so each press restarts the two-second window.
        mBackPressed = System.currentTimeMillis();
        return true;
    }
    // Other keys return false and go on to default handling.
    return false;
  }

}
