/*
 * Shows the side-stories menu, which here offers the steganography side story. onCreate reads
 * saved preferences once to decide what is visible: the entry appears only when
 * SP_VIGENERE_STORY_COMPLETED is true, and its completed icon only when SP_STEGANOGRAPHY_COMPLETED
 * is true. A touch listener on the entry's button scales it down on press and back on release. On
 * release it then vibrates, plays a key sound and asks GameNavigator to open Steganography.
 */
package com.valrotia.thestoryofcrypto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SideStories extends AppCompatActivity {
    private static final String TAG = "SideStories";

    // Main ints
    private Integer buttonAnimationMillis = 80;

    // Game navigator lib
    private GameNavigator gameNavigator;

    // Main libs
    private AudioPlayer audioPlayer = new AudioPlayer();
    private Vibrator vibrator;
    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private SharedPreferences sharedPreferences;

    // Main views
    private TextView titleTV;
    private TextView titleTwoTV;
    private TextView checkExplanationTV;

    // Utils
    private Typeface caligulaDodgyFont;
    private int vibTime = 25;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_stories);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Get vibrator android system service
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Get audio manager service
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Get game preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        gameNavigator = new GameNavigator(this, sharedPreferences, false);

        // Define typefaces
        caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");

        // Main text views
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(caligulaDodgyFont);

        titleTwoTV = findViewById(R.id.titleTwoTV);
        titleTwoTV.setTypeface(caligulaDodgyFont);

        checkExplanationTV = findViewById(R.id.checkExplanationTV);
        checkExplanationTV.setTypeface(caligulaDodgyFont);


        // Get steganography item layout, shown after vigenere story is completed
        LinearLayout steganographyItemLayout = findViewById(R.id.steganographyItem);
        // Check if we can show steganography layout
        steganographyItemLayout.setVisibility(
                sharedPreferences.getBoolean(Constants.SP_VIGENERE_STORY_COMPLETED, false) ? View.VISIBLE : View.GONE
        );

        // Steganography button
        final Button steganographyBtn = findViewById(R.id.steganographyBtn);
        steganographyBtn.setTypeface(caligulaDodgyFont);

        // Steganography sign, shown if user completed steganography game
        ImageView steganographyCompletedIcon = findViewById(R.id.steganographyCompletedIcon);
        // The icon follows its own flag, which defaults to false, separately from whether the
        // entry itself is shown.
        steganographyCompletedIcon.setVisibility(
                sharedPreferences.getBoolean(Constants.SP_STEGANOGRAPHY_COMPLETED, false) ? View.VISIBLE : View.GONE
        );



        // Define gesture detector for gestures
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        // Steganography button
        steganographyBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are handled here; other actions such as MOVE go only to the
                // gesture detector.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Press feedback scales X and Y together to 90% over
                        // buttonAnimationMillis, 80 ms.
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(steganographyBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(steganographyBtn, "scaleY", 0.9f);
                        scaleDownX.setDuration(buttonAnimationMillis);
                        scaleDownY.setDuration(buttonAnimationMillis);

                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleDownX).with(scaleDownY);

                        scaleDown.start();
                        // Keeps the button's pressed drawable state in line with the scaled-down
                        // look.
                        steganographyBtn.setPressed(true);
                    }
                    break;

                    // Runs on every ACTION_UP this listener receives, wherever the finger is
                    // lifted, so releasing away from the button still navigates.
                    case MotionEvent.ACTION_UP: {
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(steganographyBtn, "scaleX", 1.0f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(steganographyBtn, "scaleY", 1.0f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);

                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);

                        scaleUp.start();
                        steganographyBtn.setPressed(false);

                        // Click button actions
                        vibrate();
                        // Feedback comes before navigation: a vibration of vibTime, 25 ms, is
                        // already started when the key sound plays.
                        audioPlayer.playSound(SideStories.this, R.raw.type_writer_key_one);
                        gameNavigator.navigateSideStoryClass(SideStories.this, Steganography.class);
                    }
                    break;
                }

                // With SingleTapDetector, the detector returns true for the up event of a single
                // tap; for other events the result comes from GestureDetector's default handling.
                return gestureDetector.onTouchEvent(event); // Important that you return the GestureDetector event
            }
        });
    }

    // Vibrate methods
    private void vibrate() {
        // Vibrates for vibTime, 25 ms.
        vibrator.vibrate(vibTime);
    }
}
