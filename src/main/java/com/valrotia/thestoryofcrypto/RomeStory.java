/*
 * Runs the ancient Rome chapter: a timed opening-titles sequence, then a puzzle screen whose clues
 * open as dialogs and whose answer box leads on to the next chapter. onCreate wires views, fonts
 * and click listeners, then runOpeningTitlesThread does one of two things. If a saved preference
 * says the titles were already seen, it shows the main layout at once; otherwise it starts a
 * worker thread that runs openingTitlesRunnable. The worker sleeps between steps and sends every
 * view change through runOnUiThread helpers, so the UI thread applies them in call order. The flag
 * saved at the end of the titles makes them play only once, and onRightAnswer records the chapter
 * as completed before navigating on.
 */
package com.valrotia.thestoryofcrypto;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.components.CustomTypefaceSpan;

import java.util.ArrayList;

/**
 * The UtilsInterface callbacks below are overrides the activity must provide; only onRightAnswer
 * does any work, and the drag listener handles inventory drops.
 */
public class RomeStory extends AppCompatActivity implements UtilsInterface, View.OnDragListener {
    private static final String TAG = "RomeStory";
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.

    // Main ints
    private Integer buttonAnimationMillis = 80;

    // Main libs
    private AudioPlayer audioPlayer = new AudioPlayer();
    private Vibrator vibrator;
    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private SharedPreferences sharedPreferences;

    // Game navigator lib
    private GameNavigator gameNavigator;

    // Main views
    private TextView titleTV;
    private LinearLayout openingTitlesLayout;
    private LinearLayout mainGameLayout;
    private LinearLayout toolBarItemsLayout;
    private Button toolBarBtn;

    // Utils
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();
    /**
     * These animation objects are shared: fadeInAnimation serves every title text view and the
     * main layout, and each caller rewrites its duration before use.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private Typeface romeFont;
    /**
     * Created on the UI thread by createCountDownTextViewWithAnimation and afterwards only
     * re-texted by updateCountDownTextView; it stays null until the titles reach the countdown.
     */
    private TextView countDownTextView;
    private int vibTime = 25;
    /**
     * Worker that runs openingTitlesRunnable; an interrupt from onDestroy ends whichever sleep it
     * is in.
     */
    private Thread openingTitlesThread;

    // Tool bar utils
    private ToolBarUtils toolBarUtils;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rome_story);
        // Keeps the display awake while the timed titles and the puzzle are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Get vibrator android system service
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Get audio manager service
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Get game preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        gameNavigator = new GameNavigator(this, sharedPreferences, true);

        // Define typefaces
        romeFont = Typeface.createFromAsset(getAssets(), "fonts/lmroman10-bold.otf");

        // Define layouts
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        // The screen starts with the titles visible and the game hidden; either
        // runOpeningTitlesThread or the runnable swaps them later.
        openingTitlesLayout.setVisibility(View.VISIBLE);
        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.GONE);

        // Main text views
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(romeFont);


        // Define buttons
        toolBarBtn = findViewById(R.id.toolBarBtn);

        // Define layouts
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);


        // Initialize stuff inside layouts

        // Theory section
        TextView theoryTitleTV = findViewById(R.id.theoryTitleTV); // Title for theory
        theoryTitleTV.setTypeface(romeFont);

        // Mission section
        TextView missionTitleTV = findViewById(R.id.missionTitleTV); // Title for mission
        missionTitleTV.setTypeface(romeFont);

        // Get letter to caesar layout
        FrameLayout letterToCaesarLayout = findViewById(R.id.letterToCaesar);

        // Get letter to caesar title
        TextView letterToCaesarTitle = findViewById(R.id.letterToCaesarTitle);
        letterToCaesarTitle.setTypeface(romeFont, Typeface.BOLD);

        // Get caesar ring layout
        FrameLayout caesarRingLayout = findViewById(R.id.caesarRing);

        // Get right answer input layout
        FrameLayout rightAnswerInputLayout = findViewById(R.id.rightAnswerInput);

        // Get right answer input title
        TextView rightAnswerInputTitle = findViewById(R.id.rightAnswerInputTitle);
        rightAnswerInputTitle.setTypeface(romeFont, Typeface.BOLD);

        // Get caesar theory layout
        FrameLayout caesarTheoryLayout = findViewById(R.id.caesarTheoryLayout);

        // Get caesar theory title
        TextView caesarTheoryTitle = findViewById(R.id.caesarTheoryTitle);
        caesarTheoryTitle.setTypeface(romeFont, Typeface.BOLD);


        // Create tool bar utils
        toolBarUtils = new ToolBarUtils(this, toolBarItemsLayout);

        // Define gesture detector for gestures
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        // Hide tool bar
        toolBarBtn.setVisibility(View.GONE);


        // Caesar theory
        caesarTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every clue plays a page-flip sound before its dialog opens.
                audioPlayer.playSound(RomeStory.this, R.raw.flip_page);

                // Create magnifier image view dialog
                Utils.magnifierImageViewDialog(
                        RomeStory.this,
                        R.drawable.old_paper_background,
                        R.drawable.caesar_theory,
                        null,
                        "Image visualizing how caesar cipher works in theory. You can solve this via using paper. You already know shift count to use. But question is, where is the cipher text...",
                        romeFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        // Letter to caesar
        letterToCaesarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(RomeStory.this, R.raw.flip_page);

                // Letter text for the dialog; some of its characters get a larger font below so
                // that a hidden sequence stands out.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("Remember the good times? The extreme fights. You were deeply in debt and we knew there was money to be made you as a provincial governor, whether by extortion or by military adventurism. Speaking of extortion... we fought a complete victory at the Battle of Alesia. After that you chased your rivals, which we created on civil war to Greece, decisively defeating them there. \nWe defeated the Egyptian pharaoh and put Cleopatra on the throne. We doubled the military strength of the previous year. Then we finished off our opponents in Africa and Hispania. After our campaigns were over, you became a Roman dictator.\n" +
                        "\n" +
                        "Senate began bestowing honours for you in absentia. You had not proscribed your enemies, instead pardoning almost all, and you did not have serious public opposition.\n" +
                        "\n" +
                        "Remember the winter quarters in the territory of the Sequani?\n" +
                        "\n" +
                        "We had some great games and celebrations on 21 April to honour our victory at Munda. You wrote that if Octavian dies before you did, Marcus Junius Brutus would be the next heir in succession.\n" +
                        "\n" +
                        "...\n" +
                        "\n" +
                        "I call this a military campaigns of Julius Caesar");

                // Highlight the cipher text characters hidden in the letter
                String originalText = stringBuilder.toString().toLowerCase();
                // The target sequence is lowercased so it can be compared character by character
                // with the lowercased letter.
                String cipherText = "BRXDUHDERXWWREHDVVDVLQDWHG".toLowerCase();
                int cipherTextIndex = 0;

                // Greedy in-order match: each position either equals the next wanted cipher
                // character, which gets the span and moves the index on, or is skipped. Example
                // with wanted "ab" and text "xaab": x is skipped, a at 1 is highlighted, a at 2 is
                // skipped because b is now wanted, and b at 3 is highlighted. If a wanted
                // character is never found, the rest of the text stays plain.
                for (int i = 0; i < originalText.length(); i++) {
                    // Once every cipher character has been matched, the loop still runs to the end
                    // but changes nothing.
                    if (cipherTextIndex < cipherText.length()) {
                        // Logs each compared pair for as long as matching is still in progress.
                        Log.i(TAG, originalText.charAt(i) + " " + cipherText.charAt(cipherTextIndex));
                        if (originalText.charAt(i) == cipherText.charAt(cipherTextIndex)) {
                            // Positions come from the lowercased copy but are applied to the
                            // original builder, so the highlighted letters keep their case.
                            stringBuilder.setSpan(
                                    new CustomTypefaceSpan(romeFont, Utils.spToFloat(20, getResources().getDisplayMetrics())),
                                    i,
                                    i + 1,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            );
                            cipherTextIndex += 1;
                        }
                    }
                }

                // Create old letter text view dialog
                Utils.oldLetterTextViewDialog(
                        RomeStory.this,
                        RomeStory.this,
                        "Quia Julius Caesar",
                        null,
                        stringBuilder,
                        romeFont,
                        null,
                        R.raw.put_down_paper
                );
            }
        });

        // Caesar ring
        caesarRingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(RomeStory.this, R.raw.flip_page);

                // Create magnifier image view dialog
                Utils.magnifierImageViewDialog(
                        RomeStory.this,
                        R.drawable.old_paper_background,
                        R.drawable.caesar_ring_image,
                        null,
                        "Some sort of ring with alphabet characters. Magnify image via pressing it.",
                        romeFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null
                );
            }
        });

        // Right answer input
        rightAnswerInputLayout.setOnClickListener(new View.OnClickListener() {
            // The expected answer is Constants.ROME_STORY_RIGHT_ANSWER, shown under the "Notebook"
            // title with a hint about the letter.
            @Override
            public void onClick(View v) {
                // Create correct answer dialog
                Utils.rightAnswerDialog(
                        RomeStory.this,
                        RomeStory.this,
                        romeFont,
                        null,
                        null,
                        "Notebook",
                        "There was something in the letter I received from one of my veterans",
                        Constants.ROME_STORY_RIGHT_ANSWER,
                        null
                );
            }
        });


        // Declare and run opening titles thread
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // The thread built just above is replaced inside runOpeningTitlesThread before anything
        // starts.
        runOpeningTitlesThread();
    }

    /**
     * RIGHT ANSWER SOLVED - OVERRIDE METHOD FOR TOOL BAR UTILS
     */
    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {
        // Save completed to preferences
        Utils.setBooleanSharedPreference(this, Constants.SP_ROME_STORY_COMPLETED, true);
        // Play success sound
        audioPlayer.playSound(this, R.raw.type_writer_key_one);
        // The completion flag is saved and the sound started before navigation, so both happen
        // even as this screen is left.
        gameNavigator.navigateNextClass(this);
    }

    /**
     * OVERRIDDEN METHODS FOR TOOL BAR UTILS FOR NOT USING
     */
    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {

    }

    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {

    }
    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String answer) {

    }

    /**
     * Chooses between playing the titles and going straight to the game, based on
     * SP_ROME_STORY_OPENING_TITLES_COMPLETED; that flag defaults to false, so a first visit plays
     * them.
     */
    private void runOpeningTitlesThread() {
        if (!sharedPreferences.getBoolean(Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED, false)) {
            // reset thread if alive
            if (openingTitlesThread.isAlive()) {
                openingTitlesThread = null;
            }
            // A fresh Thread is built from the same runnable each time, since a Thread object can
            // be started only once.
            openingTitlesThread = new Thread(openingTitlesRunnable);
            if (!openingTitlesThread.isAlive()) {
                // The thread and the music start together, so the titles music plays only when the
                // titles run.
                openingTitlesThread.start();
                // Play opening titles music
                audioPlayer.playOpeningTitlesMusic(RomeStory.this, R.raw.rome_story_titles_music);
            }
        } else {
            // Path for titles already seen: swap the layouts directly on the UI thread, play the
            // page sound and fade the game in.
            openingTitlesLayout.setVisibility(View.GONE);
            mainGameLayout.setVisibility(View.VISIBLE);
            audioPlayer.playSound(this, R.raw.flip_page);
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

    /**
     * OPENING TITLES RUNNABLE
     */
    private Runnable openingTitlesRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Skips the whole sequence if the activity is already finishing.
                if (!isFinishing()) {
                    // Timeline of sleeps: 2000 ms, countdown appears, 1500 ms, countdown runs,
                    // 1000 ms, "Ancient Rome", 2000 ms, subtitle, 2000 ms, fade out, 100 ms, then
                    // the layout swap; about 9.6 s plus the countdown.
                    Thread.sleep(2000);
                    createCountDownTextViewWithAnimation(openingTitlesLayout, 30, "404 BC", 800);
                    Thread.sleep(1500);
                    Integer startYear = 404;
                    // Counts from 404 down to 45 in 360 steps of at least 4 ms each, about 1.4 s:
                    // i = 0 shows "404 BC" and i = 359 shows "45 BC". Each update finds
                    // countDownTextView already set, because the runnable that creates it was
                    // posted earlier and posts run in order.
                    for (int i = 0; i < 360; i++) {
                        Thread.sleep(4);
                        updateCountDownTextView(String.valueOf(startYear - i).replace("-", "") + " BC");
                    }

                    // Main text views
                    Thread.sleep(1000);
                    createTextViewWithAnimation(openingTitlesLayout, 30, "Ancient Rome", 800);
                    Thread.sleep(2000);
                    createTextViewWithAnimation(openingTitlesLayout, 40, "Dictatorship of Julius Caesar", 800);

                    // Hide opening titles layout with fade out
                    Thread.sleep(2000);
                    // The swap below is posted about 100 ms after this 500 ms fade-out was posted.
                    layoutTransitionHelper(openingTitlesLayout, fadeOutAnimation);
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openingTitlesLayout.setVisibility(View.GONE);
                            mainGameLayout.setVisibility(View.VISIBLE);
                            audioPlayer.stopOpeningTitlesMusicWithFadeOut();
                        }
                    });
                    // Posted after the swap, so the game layout is already visible when its
                    // fade-in runs.
                    layoutTransitionHelper(mainGameLayout, fadeInAnimation);

                    // Save completed to preferences
                    Utils.setBooleanSharedPreference(RomeStory.this, Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED, true);

                    Thread.currentThread().interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * CREATE POP UP TEXT VIEW HELPER
     * This creates main history texts for the missions layout with animation
     */
    private void createTextViewWithAnimation(final LinearLayout layout, final Integer topMargin,
                                             final String text, final Integer durationMillis) {
        // All view work is posted to the UI thread, because the titles worker calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = new TextView(RomeStory.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // The top margin is given in dp and converted with the display metrics, e.g. 30 dp
                // for "Ancient Rome" and 40 dp for the subtitle.
                params.setMargins(0, Utils.dpToPixels(topMargin ,getResources()
                        .getDisplayMetrics()),0,0);
                textView.setLayoutParams(params);
                textView.setTextColor(ContextCompat.getColor(RomeStory.this, R.color.textColorDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                textView.setTypeface(romeFont, Typeface.BOLD);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);

                // Add text view to the layout and start fade in animation
                layout.addView(textView);
                // The duration passed in, 800 ms from the runnable, is written to the shared
                // fadeInAnimation.
                textView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(durationMillis);
            }
        });
    }

    /**
     * Builds the view the same way as createTextViewWithAnimation, but keeps it in
     * countDownTextView so later calls can change its text.
     */
    private void createCountDownTextViewWithAnimation(final LinearLayout layout, final Integer topMargin,
                                                      final String text, final Integer durationMillis) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTextView = new TextView(RomeStory.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(0, Utils.dpToPixels(topMargin ,getResources()
                        .getDisplayMetrics()),0,0);
                countDownTextView.setLayoutParams(params);
                countDownTextView.setTextColor(ContextCompat.getColor(RomeStory.this, R.color.textColorDark));
                countDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                countDownTextView.setTypeface(romeFont, Typeface.BOLD);
                countDownTextView.setText(text);
                countDownTextView.setGravity(Gravity.CENTER_HORIZONTAL);

                // Add text view to the layout and start fade in animation
                layout.addView(countDownTextView);
                countDownTextView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(durationMillis);
            }
        });
    }

    /**
     * Changes only the text; it relies on createCountDownTextViewWithAnimation having been posted
     * first.
     */
    private void updateCountDownTextView(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTextView.setText(text);
            }
        });
    }

    /**
     * HELPER FOR LAYOUT TRANSITIONS
     */
    private void layoutTransitionHelper(final LinearLayout layout, final AlphaAnimation animation) {
        // Every layout fade uses a fixed 500 ms. Both the worker and the UI thread call this
        // method, so it always posts its work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.startAnimation(animation);
                animation.setDuration(500); // Time duration for it to change visibility
            }
        });
    }

    /**
     * OVERRIDDEN METHODS FOR INVENTORY TOOLS
     */
    // Drag drop listener, this is called always when dragging
    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Returns true on every path, even when an exception is caught and logged, so the listener
        // keeps getting the rest of the drag's events.
        try {
            int action = event.getAction();
            // The local state is the view passed when the drag began; a failed cast ends up in the
            // catch.
            View draggedView = (View) event.getLocalState();
            Log.i(TAG, "draw event");
            switch (action) {
                // User dropped the item to a drop zone
                case DragEvent.ACTION_DROP:
                    // Drop zones carry their ToolBarItem as a view tag, and untagged views ignore
                    // the drop; the switch has only a default branch, so a drop changes nothing.
                    if (view.getTag() != null) {
                        ToolBarItem toolBarItem = (ToolBarItem) view.getTag();
                        switch (toolBarItem.getToolEnum()) {
                            default:
                                break;
                        }
                    }
                    break;

                // Event not handled, end of the drag and drop
                case DragEvent.ACTION_DRAG_ENDED: {
                    // When no listener accepted the drop, the dragged view is made visible again.
                    if (dropEventNotHandled(event)) {
                        draggedView.setVisibility(View.VISIBLE);
                    }
                }
                break;
                default:
                    break;
            }

            return true; // An ok state to propagate return true
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
            return true; // An ok state to propagate return true
        }
    }

    // Checks if the user drag and drop was not handled
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        // On ACTION_DRAG_ENDED, getResult is false when no drop target accepted the drop.
        return !dragEvent.getResult();
    }

    // Vibrate methods
    private void vibrate() {
        vibrator.vibrate(vibTime);
    }

    // Check if tool bar tool exists
    private Boolean toolBarItemExists(ToolBarItem toolBarItem) {
        // Matches by tool enum only, so two items with the same enum count as one; an empty list
        // gives false.
        for (int i = 0; i < toolBarItems.size(); i++) {
            if (toolBarItems.get(i).getToolEnum() == toolBarItem.getToolEnum()) {
                return true;
            }
        }
        return false;
    }

    // Add in tool bar
    private void addToolBarItem(ToolBarItem toolBarItem) {
        // Does not check toolBarItemExists, so adding the same enum twice keeps both entries in
        // the list.
        toolBarItems.add(toolBarItem);
        toolBarUtils.addToolBarTool(this, this, toolBarItem, vibrator, vibTime);
    }

    /**
     * ANDROID VOLUME BUTTONS AND BACK BUTTONS
     */
    // Android volume buttons
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream, show the system volume UI and are consumed; any key
        // other than these three returns false and gets default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // mBackPressed starts at 0, so the first press always shows the toast. Example: a
                // press at t and another at t+1500 gives 1500 < 2000, so the screen is left; a
                // second press at t+2500 instead shows the toast again and restarts the window.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                    // Returns to MainMenu; FLAG_ACTIVITY_CLEAR_TOP removes the activities above an
                    // existing MainMenu instance in the task.
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // Updated on every back press, whether or not it exits.
                mBackPressed = System.currentTimeMillis();
                return true;
        }
        return false;
    }

    // Back button
    private long mBackPressed;
}
