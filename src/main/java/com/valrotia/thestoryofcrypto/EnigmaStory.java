/*
 * Runs one story chapter: a timed opening-titles sequence on a background thread, then a main
 * layout of papers that open dialogs when tapped, and a toolbar holding an Enigma machine tool
 * that can be dropped on the weather report. onCreate sets up the views, listeners and toolbar,
 * then either starts the titles or goes straight to the main layout, depending on a stored boolean
 * preference. The titles thread changes views only through runOnUiThread, and at its end it sets
 * that preference so later visits skip it. A drop on the weather report opens an answer dialog.
 * When Utils reports the right answer through onRightAnswer, a completion flag is saved and
 * gameNavigator moves on to the next screen.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Implements UtilsInterface so that the Utils dialogs and ToolBarUtils can call back into
 * onRightAnswer, onWrongAnswer and the toolbar hooks, and OnDragListener so it can receive drops
 * on the weather report layout.
 */
public class EnigmaStory extends AppCompatActivity implements UtilsInterface, View.OnDragListener {

    private static final String TAG = "EnigmaStory";

    // Setup game navigator.
    private GameNavigator gameNavigator;

    /**
     * Length in milliseconds of each scale animation on the toolbar button, both the shrink on
     * press and the restore on release.
     */
    private Integer buttonAnimationMillis = 80;

    // UI items
    private LinearLayout openingTitlesLayout, mainGameLayout, toolBarItemsLayout;
    private TextView titleTV, countDownTextView;
    private Button toolBarBtn;

    // On back button variables:
    private long mBackPressed;
    /**
     * Used together with mBackPressed: a second back press within this many milliseconds of the
     * first leaves the screen. For example, a press at 10000 ms followed by one at 11500 ms
     * passes, because 10000 + 2000 > 11500; a second press at 12500 ms only shows the toast again.
     * mBackPressed starts at zero, so the first press always shows the toast.
     */
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.

    // Typeface
    private Typeface enigmaFont;

    // Tools
    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * This one player plays every sound effect and the opening music, so the same instance must be
     * the one that later stops that music in the titles runnable and in onDestroy.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    private GestureDetector gestureDetector;
    /**
     * Replaced in runOpeningTitlesThread, and interrupted in onDestroy, which stops whichever
     * thread is stored here at that time.
     */
    private Thread openingTitlesThread;
    private SharedPreferences sharedPreferences;

    // Toolbar items
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();
    private ToolBarUtils toolBarUtils;

    // Animations
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Both animation objects are shared by every view that uses them, so each setDuration call on
     * them also sets the duration for every later start until it is changed again.
     */
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    // Vibrate time in milliseconds
    private int vibTime = 25;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enigma_story);
        // Keeps the display awake while the unattended titles sequence runs and while the player
        // reads the papers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // These default preferences hold the opening-titles flag and the story-completed flag that
        // the rest of this class reads and writes.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Setup game navigator
        gameNavigator = new GameNavigator(this, sharedPreferences, true);

        // Setup typefaces
        enigmaFont = Typeface.createFromAsset(getAssets(), "fonts/Adler.ttf");

        // Setup UI items
        toolBarBtn = findViewById(R.id.toolBarBtn);
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        // The titles layout starts visible and the main layout hidden; the end of the titles
        // runnable, or the skip branch in runOpeningTitlesThread, swaps them.
        openingTitlesLayout.setVisibility(View.VISIBLE);
        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.GONE);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(enigmaFont);

        // Setup things
        TextView theoryTitleTV = findViewById(R.id.theoryTitleTV);
        theoryTitleTV.setTypeface(enigmaFont);
        TextView missionTitleTV = findViewById(R.id.missionTitleTV);
        missionTitleTV.setTypeface(enigmaFont);

        /*
         * Initialize Gesture listener.
         * Create objects
         */
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        /*
         * Adding animation to button
         */
        toolBarBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press shrinks the button to 90% on both axes. Release scales it back, plays a
                // key sound, vibrates and toggles the toolbar items, so the toggle happens on
                // release rather than on press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator scale_x_down = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 0.9f);
                        ObjectAnimator scale_y_down = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 0.9f);
                        scale_x_down.setDuration(buttonAnimationMillis);
                        scale_y_down.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scale_x_down).with(scale_y_down);
                        scaleDown.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator scale_x_up = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 1f);
                        ObjectAnimator scale_y_up = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 1f);
                        scale_x_up.setDuration(buttonAnimationMillis);
                        scale_y_up.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scale_x_up).with(scale_y_up);
                        scaleUp.start();

                        audioPlayer.playSound(getApplicationContext(), R.raw.type_writer_key_one);
                        vibrate();
                        // The button's activated state follows whether the item row is shown, so
                        // the two always change together.
                        if (toolBarItemsLayout.getVisibility() == View.GONE) {
                            toolBarItemsLayout.setVisibility(View.VISIBLE);
                            toolBarBtn.setActivated(true);
                        } else {
                            toolBarItemsLayout.setVisibility(View.GONE);
                            toolBarBtn.setActivated(false);
                        }
                        break;
                }
                // Every touch event is also passed to the gesture detector, and its result becomes
                // this listener's return value, which decides whether the touch counts as
                // consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });

        /*
         * Adding toolbar items
         */
        toolBarUtils = new ToolBarUtils(this, toolBarItemsLayout);

        // Enigma machine tool
        addToolBarItem(new ToolBarItem(
                "Enigma",
                "Enigma machine. You can drag and drop this on top of items like weather report.",
                R.drawable.enigma_machine,
                ToolEnum.ENIGMA_MACHINE,
                R.drawable.old_military_paper_background,
                enigmaFont,
                R.color.colorPrimaryText));

        // Enigma Wiki
        final FrameLayout enigmaWikiLayout = findViewById(R.id.enigmaWikiLayout);
        TextView enigmaWikiTitle = findViewById(R.id.enigmaWikiTitle);
        enigmaWikiTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        // Theories
        final FrameLayout plugBoardTheoryLayout = findViewById(R.id.plugBoardTheoryLayout);
        TextView plugBoardTheoryTitle = findViewById(R.id.plugBoardTheoryTitle);
        plugBoardTheoryTitle.setTypeface(enigmaFont, Typeface.NORMAL);
        final FrameLayout rotorsTheoryLayout = findViewById(R.id.rotorsTheoryLayout);
        TextView rotorsTheoryTitle = findViewById(R.id.rotorsTheoryTitle);
        rotorsTheoryTitle.setTypeface(enigmaFont, Typeface.NORMAL);
        final FrameLayout reflectorTheoryLayout = findViewById(R.id.reflectorTheoryLayout);
        TextView reflectorTheoryTitle = findViewById(R.id.reflectorTheoryTitle);
        reflectorTheoryTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        // Enigma settings sheet
        final FrameLayout enigmaSettingsSheetLayout = findViewById(R.id.enigmaSettingsSheetLayout);
        TextView enigmaSettingsSheetTitle = findViewById(R.id.enigmaSettingsSheetTitle);
        enigmaSettingsSheetTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        // Weather report
        final FrameLayout weatherReportLayout = findViewById(R.id.weatherReportLayout);
        // The tag carries ToolEnum.WEATHER_REPORT so that onDrag can tell what it was dropped on.
        // onDrag reads only the enum from this item, so the other fields are null.
        weatherReportLayout.setTag(new ToolBarItem(
                null,
                null,
                null,
                ToolEnum.WEATHER_REPORT,
                null,
                null,
                null));
        // This layout is the only view given this drag listener, so it is the only place in this
        // screen where a drop does anything.
        weatherReportLayout.setOnDragListener(this);
        TextView weatherReportTitle = findViewById(R.id.weatherReportTitle);
        weatherReportTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        // Enigma paper example
        final FrameLayout enigmaPaperExampleLayout = findViewById(R.id.enigmaPaperExampleLayout);
        TextView enigmaPaperExampleTitle = findViewById(R.id.enigmaPaperExampleTitle);
        enigmaPaperExampleTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        /*
         * Layout button listeners
         */

        enigmaWikiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                // The activity is passed twice, once as the context and once as the UtilsInterface
                // callback. The text dialog ends with the paper put-down sound.
                Utils.oldMilitaryPaperTextViewDialog(
                        EnigmaStory.this,
                        EnigmaStory.this,
                        "Enigma machine",
                        "These electro-mechanical rotor cipher machines were developed and used in the early- to mid-20th century to protect commercial, diplomatic and military communication. " +
                                "Enigma was invented by our German engineer Arthur Scherbius at the end of World War I. Early models were used commercially from the early 1920s, and adopted by military and government services " +
                                "of several countries, most notably Nazi Germany before and so far during this war. Several different Enigma models were produced, but the German military models, having a plugboard, " +
                                "were the most complex of our models." +
                                "\n\n" +
                                "Read and inspect Plugboard, Rotors and Reflectors theory papers to encipher your first task.",
                        null,
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        null
                );

            }
        });

        plugBoardTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                // The three theory papers, the example and the settings sheet all open the same
                // magnifier dialog with the same background, font and closing sound; only the
                // image and the caption differ.
                Utils.magnifierImageViewDialog(
                        EnigmaStory.this,
                        R.drawable.old_military_paper_background,
                        R.drawable.enigma_plugboard_theory,
                        null,
                        "Plugboard is the first and last components on keyboard key press encryption and decryption process",
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        rotorsTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        EnigmaStory.this,
                        R.drawable.old_military_paper_background,
                        R.drawable.enigma_rotors_theory,
                        null,
                        "Showing piece of information about rotors",
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        reflectorTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        EnigmaStory.this,
                        R.drawable.old_military_paper_background,
                        R.drawable.enigma_reflector_theory,
                        null,
                        "Showing piece of information about reflector",
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        enigmaPaperExampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        EnigmaStory.this,
                        R.drawable.old_military_paper_background,
                        R.drawable.enigma_example,
                        null,
                        "Big drawing having first four letters in paths. You can also use: http://rotor-simulator.example/machine.html to solve this one. This way you learn Enigma M3 visually.",
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        enigmaSettingsSheetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        EnigmaStory.this,
                        R.drawable.old_military_paper_background,
                        R.drawable.enigma_settings_sheet,
                        null,
                        "Your copy of secret enigma settings for use in specific dates. If image is small, press it with your finger to use magnify functions.",
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        weatherReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);
                // Tapping only shows the task. The answer is given by dropping the Enigma tool on
                // this same layout, which onDrag handles.
                Utils.oldMilitaryPaperTextViewDialog(
                        EnigmaStory.this,
                        EnigmaStory.this,
                        "Weather report",
                        "Cipher following message inside \"\" characters:" +
                                "\n\n" +
                                "\" Abends starker regen \"" +
                                "\n\n" +
                                "Enigma settings date is: 20. " +
                                "\n\n" +
                                "Drag and drop your Enigma machine on top of this weather report to give your answer. Use your theory material to come up with solution. Use paper and pen." +
                                "\n\n\n" +
                                "Viel glück für deine bemühungen!",
                        null,
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        null
                );
            }
        });

        // Finally run opening titles thread.
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // Decides from the stored flag whether to play the titles or show the main layout at once.
        runOpeningTitlesThread();
    }

    // Opening titles runnable
    private Runnable openingTitlesRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // The finishing check happens only once, on entry. After that, an interrupt from
                // onDestroy during any sleep throws InterruptedException, which ends the sequence
                // before the flag is written.
                if (!EnigmaStory.this.isFinishing()) {

                    Thread.sleep(1000);
                    // Creates the year label that the countdown updates. Both this call and each
                    // update are posted to the UI thread in order, so the label exists before the
                    // first setText runs on it.
                    createCountDownTextViewWithAnimation(openingTitlesLayout, 30, "1914 AC", 800);

                    Thread.sleep(1500);

                    // A countdown on top of text view.
                    for (int i = 1914; i < 1943; i++) {
                        // The loop counts i from 1914 to 1942, giving 29 updates 80 ms apart
                        // (about 2.3 s), so the last year shown is "1942 AC". Across the whole
                        // sequence, the sleeps add up to roughly 12.9 s before the main layout
                        // appears.
                        Thread.sleep(80);
                        updateCountDownTextView(String.valueOf(i) + " AC");
                    }

                    Thread.sleep(1000);
                    createTextViewWithAnimation(openingTitlesLayout, 30, "World War II (39-45)", 800);

                    Thread.sleep(2000);
                    createTextViewWithAnimation(openingTitlesLayout, 40, "Electro-mechanical rotor cipher machines (Enigma)", 800);

                    Thread.sleep(5000);
                    // Starts the fade-out, waits 100 ms, then hides the titles and shows the main
                    // layout in a single UI runnable.
                    layoutTransitionHelper(openingTitlesLayout, fadeOutAnimation);
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openingTitlesLayout.setVisibility(View.GONE);
                            mainGameLayout.setVisibility(View.VISIBLE);

                            // Stop opening titles music
                            audioPlayer.stopOpeningTitlesMusicWithFadeOut();
                        }
                    });
                    // Posted after the visibility swap, so the fade-in runs on the main layout
                    // once it is already visible.
                    layoutTransitionHelper(mainGameLayout, fadeInAnimation);

                    // Set this to true, so user only sees once.
                    Utils.setBooleanSharedPreference(EnigmaStory.this, Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED, true);
                    Thread.currentThread().interrupt();

                }

            } catch (InterruptedException e) {
                // An interrupt ends the sequence here, which skips setting the opening-titles
                // flag.
                e.printStackTrace();
            }
        }
    };

    // On answer is right
    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {
        // Only WEATHER_REPORT is acted on; a right answer for any other tool does nothing.
        switch (toolBarItem.getToolEnum()) {
            case WEATHER_REPORT:
                // The completion flag is written before navigating, so it is already stored when
                // the next screen starts.
                Utils.setBooleanSharedPreference(EnigmaStory.this, Constants.SP_ENIGMA_STORY_COMPLETED, true);
                audioPlayer.playSound(this, R.raw.type_writer_key_one);
                gameNavigator.navigateNextClass(EnigmaStory.this);
                break;
        }
    }

    // On answer was wrong
    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String answer) {

    }

    // On toolbar tool button pressed
    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {
        switch (toolBarItem.getToolEnum()) {

        }
    }

    // On tool was opened in toolbar
    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {
        switch (toolBarItem.getToolEnum()) {

        }
    }

    // Run opening titles thread
    private void runOpeningTitlesThread() {
        // The flag defaults to false, so the first visit plays the titles, and every visit after a
        // completed run takes the skip branch.
        if (!sharedPreferences.getBoolean(Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED, false)) {
            if (openingTitlesThread.isAlive()) {
                openingTitlesThread = null;
            }
            // A new Thread is built from the shared runnable each time, and the titles music
            // starts together with it.
            openingTitlesThread = new Thread(openingTitlesRunnable);
            // Also only run if not running already
            if (!openingTitlesThread.isAlive()) {
                openingTitlesThread.start();
                audioPlayer.playOpeningTitlesMusic(this, R.raw.enigma_story_titles_music);
            }
        } else {
            // Skip path: shows the main layout at once with the same fade-in the titles use at
            // their end, but without the titles music.
            openingTitlesLayout.setVisibility(View.GONE);
            mainGameLayout.setVisibility(View.VISIBLE);

            // Play sound
            audioPlayer.playSound(EnigmaStory.this, R.raw.flip_page);

            // Make ui visible now.
            layoutTransitionHelper(mainGameLayout, fadeInAnimation);
        }
    }

    /**
     * Leaving the screen ends the opening titles and fades their music out, so the titles are
     * marked seen only when they run to the end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        openingTitlesThread.interrupt();
        audioPlayer.stopOpeningTitlesMusicWithFadeOut();
    }

    // Text to advance opening titles items
    private void createTextViewWithAnimation(final LinearLayout targetLayout, final Integer textViewTopMargin, final String textViewText, final Integer animationDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a bold, centred 20 sp label whose top margin is converted from dp to
                // pixels, and appends it to the target layout, so each call adds another line
                // under the earlier ones.
                final TextView textView = new TextView(EnigmaStory.this);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(0, Utils.dpToPixels(textViewTopMargin, getResources().getDisplayMetrics()), 0, 0);
                textView.setLayoutParams(tvParams);
                textView.setTextColor(ContextCompat.getColor(EnigmaStory.this, R.color.textColorDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                textView.setTypeface(enigmaFont, Typeface.BOLD);
                textView.setText(textViewText);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                targetLayout.addView(textView);
                textView.startAnimation(fadeInAnimation);
                // The duration is set on the shared fade-in object, so it also applies to later
                // uses of that animation until layoutTransitionHelper sets it to 500.
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    // Text to advance opening titles items
    private void createCountDownTextViewWithAnimation(final LinearLayout targetLayout, final Integer textViewTopMargin, final String textViewText, final Integer animationDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored in a field so that updateCountDownTextView can change the same label
                // later from the posted runnables.
                countDownTextView = new TextView(EnigmaStory.this);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(0, Utils.dpToPixels(textViewTopMargin, getResources().getDisplayMetrics()), 0, 0);
                countDownTextView.setLayoutParams(tvParams);
                countDownTextView.setTextColor(ContextCompat.getColor(EnigmaStory.this, R.color.textColorDark));
                countDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                countDownTextView.setTypeface(enigmaFont, Typeface.BOLD);
                countDownTextView.setText(textViewText);
                countDownTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                targetLayout.addView(countDownTextView);
                countDownTextView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    // Text to advance opening titles items
    private void updateCountDownTextView(final String textViewText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Depends on createCountDownTextViewWithAnimation's runnable having run first,
                // which the posting order in the titles sequence provides.
                countDownTextView.setText(textViewText);
            }
        });
    }

    // Advance open items helper
    private void layoutTransitionHelper(final LinearLayout layout, final AlphaAnimation alphaAnimation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whole-layout fades always end with a duration of 500 ms on the shared animation
                // object passed in.
                layout.startAnimation(alphaAnimation);
                alphaAnimation.setDuration(500);
            }
        });
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        try {
            int dragAction = event.getAction();
            // The local state is whatever object was supplied when the drag began. It is cast to
            // View so that it can be shown again at ACTION_DRAG_ENDED.
            View dragView = (View) event.getLocalState();
            Log.i(TAG, "draw event");
            switch (dragAction) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Dropped on a tagged item, show answer dialog for it
                    if (v.getTag() != null) {
                        ToolBarItem toolBarItem = (ToolBarItem) v.getTag();
                        switch (toolBarItem.getToolEnum()) {
                            case WEATHER_REPORT:
                                // Opens the answer dialog with the expected answer constant and a
                                // fresh WEATHER_REPORT item. That item is what comes back to
                                // onRightAnswer, which then selects the completion branch.
                                Utils.rightAnswerDialog(
                                        this,
                                        this,
                                        enigmaFont,
                                        R.drawable.old_military_paper_background,
                                        R.color.colorPrimaryText,
                                        "Wetterbericht",
                                        "Danke! für Ihren verschlüsselten Bericht. We send this report in morse tones in case your wondering:",
                                        Constants.ENIGMA_STORY_WEATHER_REPORT_CIPHER_RIGHT_ANSWER,
                                        new ToolBarItem(
                                                null,
                                                null,
                                                null,
                                                ToolEnum.WEATHER_REPORT,
                                                null,
                                                null,
                                                null)
                                );
                                break;
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // If no listener accepted the drop, the dragged view is made visible again, so
                    // a drop outside any target gives the tool back.
                    if (dropEventNotHandled(event)) {
                        dragView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Return true to indicate success.
            return true;
        } catch (Exception e) {
            // Any exception is only logged, and the method still returns true, so the drag
            // continues.
            Log.i(TAG, e.toString());
        }
        return true;
    }

    /*
     * Returns true if no listeners received the event.
     */
    private boolean dropEventNotHandled(DragEvent dropEvent) {
        // getResult reports whether a listener returned true for ACTION_DROP. This listener always
        // returns true, so a drop on the weather report counts as handled.
        return !dropEvent.getResult();
    }

    /*
     * Function to use to vibrate
     */
    private void vibrate() {
        // Short haptic pulse, using the same vibTime value that is passed to ToolBarUtils for the
        // toolbar tools.
        vibrator.vibrate(vibTime);
    }


    /*
     * Add this tool in list and send to utils to add in tool bar.
     */
    private void addToolBarItem(ToolBarItem toolBarItem) {
        // Items already in the list are skipped, so adding the same tool twice does not create a
        // second toolbar button.
        if (!ToolBarUtils.toolBarItemExists(toolBarItems, toolBarItem)) {
            toolBarItems.add(toolBarItem);
            toolBarUtils.addToolBarTool(this, this, toolBarItem, vibrator, vibTime);
        }
    }


    // On back press handler and volume keys adjust.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys always adjust the music stream with the system volume UI and are
        // consumed, so they control the music and sound effects in this screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                this.audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_BACK:
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // Finishes through the normal back handling, then opens MainMenu with
                    // CLEAR_TOP so that an existing MainMenu instance is brought back instead of
                    // stacking a new one.
                    super.onBackPressed();
                    // Go to main menu
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // The timestamp is updated on both paths, so the window always counts from the
                // latest press.
                mBackPressed = System.currentTimeMillis();
                return true;

            default:
                // Other keys return false and are left to the default handling.
                return false;
        }
    }

}
