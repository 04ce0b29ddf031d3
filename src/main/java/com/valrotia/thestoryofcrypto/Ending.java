/*
 * Runs the closing screen of the story. It applies a custom font to the title and description and
 * plays a looping music track only while the screen is in the foreground: onResume starts it and
 * onPause stops it. Two buttons share one touch pattern: they shrink on press, and on release they
 * restore, vibrate, play a page-flip sound, then act. One button returns to the main menu and the
 * other opens the store page. Volume keys drive the music stream, and the back key needs two
 * presses within two seconds.
 */
package com.valrotia.thestoryofcrypto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Ending extends AppCompatActivity {
    private static final String TAG = "Ending";
    /**
     * Window in milliseconds in which a second back press counts as confirming the first.
     */
    private static final int TIME_INTERVAL = 2000;
    /**
     * Time of the last back press. It starts at 0, so the first press is always too late and only
     * shows the toast.
     */
    private long mBackPressed;
    private Vibrator vibrator;
    /**
     * Vibration length in milliseconds, passed straight to Vibrator.vibrate.
     */
    private int vibTime = 25;
    /**
     * Duration of each scale animation, for both shrinking and restoring.
     */
    private Integer buttonAnimationMillis = 80;
    private GestureDetector gestureDetector;
    private AudioPlayer audioPlayer = new AudioPlayer();
    private AudioManager audioManager;

    private Button goToMenuBtn;
    private Button giveRatingBtn;
    private Typeface caligulaDodgyFont;


    @Override
    public void onPause() {
        // Stopping here, paired with the restart in onResume, keeps the loop from playing while
        // another screen or app is in front.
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
        setContentView(R.layout.activity_ending);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);

        // Set font
        caligulaDodgyFont = Typeface.createFromAsset(this.getAssets(), "fonts/CaligulaDodgy.TTF");
        TextView titleTv =  findViewById(R.id.titleTV);
        titleTv.setTypeface(caligulaDodgyFont);
        TextView descriptionTv = findViewById(R.id.descriptionTV);
        descriptionTv.setTypeface(caligulaDodgyFont);

        // Init button click stuff
        goToMenuBtn = findViewById(R.id.goToMenuBtn);
        giveRatingBtn = findViewById(R.id.giveRatingBtn);

        // onSingleTapUp returns true, so the detector reports an ACTION_UP that completes a plain
        // tap as handled. The touch listeners return the detector's answer.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Detects single taps on the buttons
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        // ACTION_DOWN shrinks the button to 90% in both axes and marks it pressed. Any ACTION_UP
        // restores it and navigates, with no check of where the finger was lifted. Other actions,
        // such as MOVE, fall through to the detector only.
        goToMenuBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(goToMenuBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(goToMenuBtn, "scaleY", 0.9f);
                        scaleDownX.setDuration(buttonAnimationMillis);
                        scaleDownY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        // play().with() starts the X and Y animators together, so the button
                        // scales uniformly.
                        scaleDown.play(scaleDownX).with(scaleDownY);
                        scaleDown.start();
                        goToMenuBtn.setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(goToMenuBtn, "scaleX", 1f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(goToMenuBtn, "scaleY", 1f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);
                        scaleUp.start();
                        goToMenuBtn.setPressed(false);

                        // Vibrate
                        vibrate();
                        audioPlayer.playSound(Ending.this, R.raw.flip_page);
                        Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                        // CLEAR_TOP finishes the activities above an existing main menu in the
                        // back stack rather than stacking another menu on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    }
                }
                // The return value decides whether this event counts as consumed by the listener.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Same press-and-release pattern as the menu button, but on release it leaves the app for
        // the store listing.
        giveRatingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(giveRatingBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(giveRatingBtn, "scaleY", 0.9f);
                        scaleDownX.setDuration(buttonAnimationMillis);
                        scaleDownY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleDownX).with(scaleDownY);
                        scaleDown.start();
                        giveRatingBtn.setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(giveRatingBtn, "scaleX", 1f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(giveRatingBtn, "scaleY", 1f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);
                        scaleUp.start();
                        giveRatingBtn.setPressed(false);

                        // Vibrate
                        vibrate();
                        audioPlayer.playSound(Ending.this, R.raw.flip_page);

                        // goto google play
                        String url = "https://play.google.com/store/apps/details?id=com.valrotia.thestoryofcrypto";
                        // ACTION_VIEW lets the system pick whichever installed app handles this
                        // store URL.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);

                        break;
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    // Vibrate
    private void vibrate() {
        vibrator.vibrate(vibTime);  // Vibrate for 25 milliseconds
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                // FLAG_SHOW_UI shows the system volume panel. Returning true consumes the key so
                // the default volume handling does not also run.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at t=10000 stores 10000, and a second press at t=11500 passes
                // because 12000 > 11500. A second press at t=12500 fails, shows the toast again
                // and restarts the window.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // The default back handling runs first. The menu is then started with
                    // CLEAR_TOP, as the menu button does.
                    super.onBackPressed();
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // Updated on every press, so each press is measured against the one just before
                // it, not the first of a series.
                mBackPressed = System.currentTimeMillis();
                return true;
            default:
                // Other keys return false so the framework handles them normally.
                return false;
        }
    }
}
