/*
 * Runs the Greek chapter screen. On a first visit a background thread plays timed opening titles:
 * lines of text, a year countdown, then a fade to the main view. Later visits go straight to the
 * main view, and a shared-preference flag decides which path is taken. The main view offers
 * reference pages, a war letter whose dialog can hand over a parchment item, and a toolbar with a
 * baton tool. Once given, the parchment is shown and registered as a drop target; a drop on it
 * opens an answer dialog, and a right answer marks the story completed and moves to the next
 * screen.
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

/*
        Greek story class.
 */
public class GreekStory extends AppCompatActivity implements UtilsInterface, View.OnDragListener {

    private static final String TAG = "GreekStory";

    private static final int TIME_INTERVAL = 2000; // #number of milliseconds between each back-press.
    /**
     * Time of the last back-key press in epoch milliseconds; it starts at 0, so the first press
     * always shows the hint toast instead of leaving.
     */
    private long mBackPressed;

    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Plays both one-off sound effects and the looping opening-titles music, which is stopped with
     * a fade-out either when the titles finish or in onDestroy.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    private Vibrator vibrator;

    /**
     * Vibration length in milliseconds, used by vibrate() and also handed to the toolbar utilities
     * so toolbar items buzz for the same time.
     */
    private int vibTime = 25;
    /**
     * Duration in milliseconds of each half of the toolbar button press animation (shrink on touch
     * down, restore on touch up).
     */
    private Integer buttonAnimationMillis = 80;

    /**
     * These two animation objects are shared by every title line and layout transition, so each
     * caller sets the duration it needs on the shared instance.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    // Settings
    private SharedPreferences sharedPreferences;
    /**
     * Built with the same preferences and used in onRightAnswer to move on from this story.
     */
    private GameNavigator gameNavigator;

    // Layouts
    private LinearLayout openingTitlesLayout;
    /**
     * Hidden at start and shown once the titles end, or immediately when they were already
     * completed.
     */
    private LinearLayout mainGameLayout;
    /**
     * Stays hidden until giveParchment runs; it then carries the parchment ToolBarItem as its tag,
     * which onDrag reads on a drop.
     */
    private FrameLayout parchmentItemLayout;

    // Views
    private TextView titleTV;
    private Button toolBarBtn;
    /**
     * Its visibility is toggled by the toolbar button, and the button's activated state mirrors
     * it.
     */
    private LinearLayout toolBarItemsLayout;

    // Typeface
    private Typeface ancientGreekFont;
    /**
     * Used only for the dynamically created opening-title lines; headings use ancientGreekFont.
     */
    private Typeface caligulaDodgyFont;

    // Utils
    private ToolBarUtils toolBarUtils;

    // Tools
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();

    // Opening titles thread
    private TextView countDownTextView;
    /**
     * Runs openingTitlesRunnable; it is interrupted in onDestroy.
     */
    private Thread openingTitlesThread;
    /**
     * Runs on a background thread and only sleeps between steps; every view change is posted to
     * the UI thread through the helper methods or runOnUiThread.
     */
    private Runnable openingTitlesRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The finishing check is made once at the start; after that, only an interrupt
                // stops the sequence.
                if (isFinishing() != true) {
                    // Adjust texts etc titles here
                    Thread.sleep(1000); // Sec
                    // Each helper posts its work and returns at once, so the sleeps alone set the
                    // pacing: first line after 1 s, then 4 s, 3 s, 3 s and 3 s gaps before the
                    // countdown appears.
                    createTextViewWithAnimation(openingTitlesLayout, 30, "Chapter One", 1000);
                    Thread.sleep(4000); // Sec
                    createTextViewWithAnimation(openingTitlesLayout, 30, "My story started long long time ago", 800);
                    Thread.sleep(3000); // Sec
                    createTextViewWithAnimation(openingTitlesLayout, 30, "on Ancient Greece", 800);
                    Thread.sleep(3000); // Sec
                    createTextViewWithAnimation(openingTitlesLayout, 40, "Lets start from beginning", 800);
                    Thread.sleep(3000); // Sec
                    // Greek story ACT, counting down from 2019
                    createCountDownTextViewWithAnimation(openingTitlesLayout, 30, "2019 AC", 500);
                    // Leaves the starting year on screen for half a second before the numbers
                    // start changing.
                    Thread.sleep(500);
                    // Updates are posted in order to the same UI queue as the countdown view's
                    // creation, so countDownTextView is assigned before the first update runs.
                    Integer startYear = 2019;
                    // Count down 2424 years, ending at 404 BC
                    for (int i = 0; i < 2424; i++) {
                        // 2424 steps of about 1 ms each, so the countdown lasts roughly two and a
                        // half seconds plus scheduling overhead.
                        Thread.sleep(1); // ms
                        // Positive years keep the AC suffix: i = 0 shows "2019 AC" and i = 2018
                        // shows "1 AC".
                        if (startYear - i > 0) {
                            updateCountDownTextView(String.valueOf(startYear - i) + " AC");
                        } else {
                            // The minus sign is stripped for BC years: i = 2019 gives 0 and shows
                            // "~0 BC", and the last step, i = 2423, gives -404 and shows "~404
                            // BC".
                            updateCountDownTextView("~" + String.valueOf(startYear - i).replace("-", "") + " BC");
                        }
                    }
                    // Holds the final year for two seconds before the titles fade out over 500 ms.
                    Thread.sleep(2000);
                    layoutTransitionHelper(openingTitlesLayout, fadeOutAnimation);
                    Thread.sleep(100);
                    // Show main view of greek story
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The layout swap runs on the UI thread after the fade-out was posted,
                            // so the titles layout is hidden only after its animation has been
                            // queued.
                            openingTitlesLayout.setVisibility(View.GONE);
                            mainGameLayout.setVisibility(View.VISIBLE);
                            // The title music fades out at the same moment the main view appears.
                            audioPlayer.stopOpeningTitlesMusicWithFadeOut();
                        }
                    });
                    // Posted after the visibility swap above, so the fade-in starts on a layout
                    // that is already visible.
                    layoutTransitionHelper(mainGameLayout, fadeInAnimation);
                    // Update shared preference
                    Utils.setBooleanSharedPreference(GreekStory.this, Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, true);
                    // Sets the interrupt flag on the titles thread itself; the run method then
                    // returns.
                    Thread.currentThread().interrupt();
                }
            } catch (InterruptedException e) {
                // An interrupt during any sleep, as sent from onDestroy, lands here and skips
                // every remaining step, including the preference write.
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_greek_story);
        // Start state: titles visible and main game hidden, until the titles end or
        // runOpeningTitlesThread shows the main view directly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep screen alive

        // Initialize
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The navigator shares this activity's default preferences; the true flag is passed as is.
        gameNavigator = new GameNavigator(GreekStory.this, sharedPreferences, true);

        // Fonts
        ancientGreekFont = Typeface.createFromAsset(this.getAssets(), "fonts/geek.ttf");
        // Both fonts are loaded from bundled assets on every create; the ancient Greek one styles
        // headings and dialogs.
        caligulaDodgyFont = Typeface.createFromAsset(this.getAssets(), "fonts/CaligulaDodgy.TTF");

        // Layouts
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        openingTitlesLayout.setVisibility(View.VISIBLE);
        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.GONE);

        // Our main look for scroll view
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(ancientGreekFont);
        toolBarBtn = findViewById(R.id.toolBarBtn);

        // ToolBarItems
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);

        //******************************************************************************************************************************************
        // Actual game:

        // Parchment for wining final battle
        parchmentItemLayout = findViewById(R.id.parchmentItemLayout);
        // Hidden by default; the block below shows it again when the preference says the parchment
        // was already taken.
        parchmentItemLayout.setVisibility(View.GONE);

        // Theory titles
        TextView theoryTitleTV = findViewById(R.id.theoryTitleTV);
        theoryTitleTV.setTypeface(ancientGreekFont);

        TextView missionTitleTV = findViewById(R.id.missionTitleTV);
        missionTitleTV.setTypeface(ancientGreekFont);

        // Battle scroll
        TextView warLetterTitle = findViewById(R.id.warLetterTitle);
        warLetterTitle.setTypeface(ancientGreekFont, Typeface.BOLD);
        FrameLayout warCommandLetterLayout = findViewById(R.id.warCommandLetter);

        // Parchment
        TextView parchmentItemTitle = findViewById(R.id.parchmentItemTitle);
        parchmentItemTitle.setTypeface(ancientGreekFont, Typeface.BOLD);

        // Greek alphabet
        FrameLayout greekAlphabetLayout = findViewById(R.id.greekAlphabet);
        TextView greekAlphabetTitle = findViewById(R.id.greekAlphabetTitle);
        greekAlphabetTitle.setTypeface(ancientGreekFont, Typeface.BOLD);

        // Scytale theory
        FrameLayout scytaleTheoryLayout = findViewById(R.id.scytaleTheoryLayout);
        TextView scytaleTheoryTitle = findViewById(R.id.scytaleTheoryTitle);
        scytaleTheoryTitle.setTypeface(ancientGreekFont, Typeface.BOLD);

        //******************************************************************************************************************************************

        // Initialize utils
        toolBarUtils = new ToolBarUtils(this, toolBarItemsLayout);

        //******************************************************************************************************************************************

        // Wooden baton tool
        addToolBarItem(new ToolBarItem(
                "Baton",
                "Some shape of wooden baton having six centimeter thickness",
                R.drawable.ic_wooden_baton,
                ToolEnum.WOODEN_BATON,
                R.drawable.old_paper_background,
                ancientGreekFont,
                null
        ));

        // Parchment, will be shown if it has been aquired.
        if (sharedPreferences.getBoolean(Constants.SP_GREEK_STORY_PARCHMENT_ATTACHMENT_TAKEN, false)) {
            // Restores the parchment on a restart from the saved flag; giveParchment also plays
            // the equip sound and writes the same flag again.
            giveParchment(new ToolBarItem(
                    "Parchment",
                    "Parchment item on main view",
                    R.drawable.ic_axe_vector,
                    ToolEnum.PARCHMENT,
                    null,
                    null,
                    null
            ));
        }

        //******************************************************************************************************************************************

        // Gestures stuff
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        // Tool bar button press animation and tool bar toggle
        toolBarBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                int action = ev.getAction();
                // Only ACTION_DOWN and ACTION_UP are matched: down shrinks the button to 90% in 80
                // ms, and up restores full size, plays a key sound, vibrates and toggles the
                // toolbar. Every event, whether or not it matched, is then passed to the gesture
                // detector, whose result becomes the return value.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Animation
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 0.9f);
                        scaleX.setDuration(buttonAnimationMillis);
                        scaleY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleX).with(scaleY);
                        scaleDown.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Animation, button action etc.
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 1f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 1f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);
                        scaleUp.start();

                        // Effects
                        audioPlayer.playSound(GreekStory.this, R.raw.type_writer_key_one);
                        vibrate();

                        // Toggle: a hidden toolbar is shown with the button activated, and a
                        // visible one is hidden with the button deactivated.
                        if (toolBarItemsLayout.getVisibility() == View.GONE) {
                            toolBarItemsLayout.setVisibility(View.VISIBLE);
                            toolBarBtn.setActivated(true);
                        } else {
                            toolBarItemsLayout.setVisibility(View.GONE);
                            toolBarBtn.setActivated(false);
                        }
                        break;
                }
                // Pass event to gesture detector
                return gestureDetector.onTouchEvent(ev);
            }
        });
        
        // Opens the alphabet image in the magnifier dialog with a page-flip sound; the dialog is
        // given a put-down sound resource.
        greekAlphabetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(GreekStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        GreekStory.this,
                        R.drawable.old_paper_background,
                        R.drawable.greek_alphabet,
                        null,
                        "Greek alphabet for reference. You shall magnify image via pressing image.",
                        ancientGreekFont,
                        null,
                        R.raw.put_down_paper,
                        false, null, null
                );
            }
        });

        // Same dialog as the alphabet, showing the baton theory image and its explanation text.
        scytaleTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(GreekStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        GreekStory.this,
                        R.drawable.old_paper_background,
                        R.drawable.scytale_theory,
                        null,
                        "Image visualizing how baton works in theory. Parchment is being wind over it showing its rightful content within specific thickness of baton. You may need Cryptography app to solve this one.",
                        ancientGreekFont,
                        null,
                        R.raw.put_down_paper,
                        false, null, null
                );
            }
        });

        // Shows the parchment dialog with its letter cells in this fixed order; spaces are passed
        // as single-space cells.
        parchmentItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(GreekStory.this, R.raw.flip_page);
                Utils.parchmentViewDialog(GreekStory.this, ancientGreekFont,
                        new String[]{"K", "M", "A", "M", "I", " ", "C", "O", "N", "O", "E", "N", "G", "F", "D", " ",
                                "D", " ", "A", " ", "O", "L", "E"}, R.raw.put_down_paper);
            }
        });

        warCommandLetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(GreekStory.this, R.raw.flip_page);
                // The dialog receives this activity as its callback and a new parchment
                // ToolBarItem; onActionButtonClicked is where a PARCHMENT item leads to
                // giveParchment.
                String warLetter = "When the ephors send out message to an admiral or a general, they make two round pieces of wood exactly alike in length and thickness, so that each corresponds to the other in its dimensions, and keep one themselves, while they give the other to their envoy.\n\nThey make a scroll of parchment long and narrow, like a leathern strap, and wind it round their piece of wood.\n\nThey write what they wish on the parchment and when they have written their message, they take the parchment off and send it, without the piece of wood, to the commander.\n\nHe, when he has received it, cannot otherwise get any meaning out of it, since the letters have no connection, but are disarranged.\n\n\nHe receives parchment within this message...";
                Utils.oldLetterTextViewDialog(
                        GreekStory.this,
                        GreekStory.this,
                        "Instructions",
                        warLetter,
                        null,
                        ancientGreekFont,
                        new ToolBarItem("Parchment",
                                "Parchment item on main view",
                                R.drawable.ic_axe_vector,
                                ToolEnum.PARCHMENT,
                                null,
                                null,
                                null
                        ),
                        R.raw.put_down_paper
                );
            }
        });

        //******************************************************************************************************************************************
        // Start the Opening titles thread here.

        // Initialize Thread
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // Decides between starting the titles sequence and showing the main view directly, based
        // on the completion flag.
        runOpeningTitlesThread();

        //******************************************************************************************************************************************
    }

    //******************************************************************************************************************************************

    /**
     * Action button clicked
     */

    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {
        // Only PARCHMENT items are acted on; any other tool passed here is ignored.
        if (toolBarItem.getToolEnum() == ToolEnum.PARCHMENT) {
            giveParchment(toolBarItem);
        }
    }

    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {
        // Marks the story completed before navigating, so the flag is stored even if navigation
        // closes this screen.
        Utils.setBooleanSharedPreference(GreekStory.this, Constants.SP_GREEK_STORY_COMPLETED, true);
        audioPlayer.playSound(GreekStory.this, R.raw.type_writer_key_one);
        gameNavigator.navigateNextClass(GreekStory.this);
    }

    /**
     * Left empty: a wrong answer triggers nothing on this screen.
     */
    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String input) {

    }

    /**
     * Left empty: opening a toolbar tool needs no reaction here.
     */
    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {

    }

    /**
     * Gives parchment to user
     *
     * @param toolBarItem Parchment Object
     */
    private void giveParchment(ToolBarItem toolBarItem) {
        // Add item layout
        parchmentItemLayout.setVisibility(View.VISIBLE);
        // The tag is how onDrag learns which item sits in this layout; without it a drop does
        // nothing.
        parchmentItemLayout.setTag(toolBarItem);
        parchmentItemLayout.setOnDragListener(this);

        // Effects here
        audioPlayer.playSound(this, R.raw.equip_toolbar_item);

        // Save to shared preferences
        Utils.setBooleanSharedPreference(GreekStory.this, Constants.SP_GREEK_STORY_PARCHMENT_ATTACHMENT_TAKEN, true);
    }


    /**
     * Run Opening titles thread
     */
    private void runOpeningTitlesThread() {
        // Run opening titles if flag has not been set
        if (sharedPreferences.getBoolean(Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, false) != true) {
            // Run ancient greek opening titles
            if(openingTitlesThread.isAlive()){
                openingTitlesThread = null;
            }
            // A Java Thread can be started only once, so a new Thread is made for the runnable
            // each time the titles are to run.
            openingTitlesThread = new Thread(openingTitlesRunnable);
            // Start opening titles thread
            if (openingTitlesThread.isAlive() != true) {
                // Title music starts together with the thread, so it plays for the whole sequence.
                openingTitlesThread.start();
                audioPlayer.playOpeningTitlesMusic(this, R.raw.greek_story_titles_music);
            }
        } else {
            // Main game view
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
        // The interrupt wakes any sleep in the titles runnable with an InterruptedException, so no
        // further UI posts or preference writes follow.
        openingTitlesThread.interrupt();
        audioPlayer.stopOpeningTitlesMusicWithFadeOut();
    }

    /**
     * Create textview with animation method
     *
     * @param targetLayout      Layout to add to
     * @param textViewTopMargin Textview top margin in dp
     * @param textViewText      Text view text
     * @param animationDuration How long animations should last
     */
    private void createTextViewWithAnimation(LinearLayout targetLayout, Integer textViewTopMargin, String textViewText, Integer animationDuration) {
        // Called from the titles thread, so the view work is posted to the UI thread, where views
        // may be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create textview dynamically
                TextView titleTV = new TextView(GreekStory.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is given in dp and converted to pixels for this display, e.g. 30
                // dp becomes about 90 px at 3x density.
                lp.setMargins(
                        0,
                        Utils.dpToPixels(textViewTopMargin, GreekStory.this.getResources().getDisplayMetrics()),
                        0,
                        0
                );
                titleTV.setLayoutParams(lp);
                titleTV.setTextColor(ContextCompat.getColor(GreekStory.this, R.color.textColorDark));
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25); // Set values in size SP
                titleTV.setTypeface(caligulaDodgyFont, Typeface.BOLD);
                titleTV.setText(textViewText);
                titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
                // Add new TextView to layout
                targetLayout.addView(titleTV);
                // The duration is set on the shared fadeInAnimation, so any later user of that
                // instance sees this value until another call changes it.
                titleTV.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Create countdown textview with animation method
     *
     * @param targetLayout      Layout to add to
     * @param textViewTopMargin Textview top margin in dp
     * @param textViewText      Text view text
     * @param animationDuration How long animations should last
     */
    private void createCountDownTextViewWithAnimation(LinearLayout targetLayout, Integer textViewTopMargin, String textViewText, Integer animationDuration) {
        // Same as createTextViewWithAnimation, but the view is kept in countDownTextView for later
        // updates; each call replaces that field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create textview dynamically
                countDownTextView = new TextView(GreekStory.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(
                        0,
                        Utils.dpToPixels(textViewTopMargin, GreekStory.this.getResources().getDisplayMetrics()),
                        0,
                        0
                );
                countDownTextView.setLayoutParams(lp);
                countDownTextView.setTextColor(ContextCompat.getColor(GreekStory.this, R.color.textColorDark));
                countDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25); // Set values in size SP
                countDownTextView.setTypeface(caligulaDodgyFont, Typeface.BOLD);
                countDownTextView.setText(textViewText);
                countDownTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Add new TextView to layout
                targetLayout.addView(countDownTextView);
                countDownTextView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Updates created countdown textview text value
     *
     * @param textViewText TextView text
     */
    private void updateCountDownTextView(String textViewText) {
        // Set incremented value
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on the earlier posted creation having set countDownTextView; posting
                // order from the titles thread keeps it that way.
                countDownTextView.setText(textViewText);
            }
        });
    }

    /**
     * Layout transition helper method.
     */
    private void layoutTransitionHelper(LinearLayout layout, AlphaAnimation alphaAnimation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Duration is fixed at 500 ms, replacing whatever duration the shared animation
                // had from a title line.
                layout.startAnimation(alphaAnimation);
                alphaAnimation.setDuration(500);
            }
        });
    }

    //******************************************************************************************************************************************


    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Any exception inside the handler is logged at info level, and the drag is still reported
        // as handled.
        try {
            // Defines a variable to store the action type for the incoming event
            int action = event.getAction();
            // Handles each of the expected events
            View draggedView = (View) event.getLocalState();
            // Logged for every drag event this view receives.
            Log.i(TAG, "draw event");
            switch (action) {
                // Start, enter, location and exit need no action; they still reach the final
                // return so the view keeps getting events.
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // Only a drop onto a view carrying a PARCHMENT tag opens the answer dialog;
                // untagged views and other tools are ignored.
                case DragEvent.ACTION_DROP:
                    // Ask for the puzzle answer when parchment receives a drop
                    if (v.getTag() != null) {
                        ToolBarItem toolBarItem = (ToolBarItem) v.getTag();
                        switch (toolBarItem.getToolEnum()) {
                            case PARCHMENT:
                                // The expected answer comes from Constants and this activity is
                                // passed as the callback, whose onRightAnswer finishes the story.
                                Utils.rightAnswerDialog(
                                        GreekStory.this,
                                        GreekStory.this,
                                        ancientGreekFont,
                                        null,
                                        null,
                                        "Answer",
                                        "Type right puzzle answer below",
                                        Constants.GREEK_STORY_RIGHT_ANSWER,
                                        null
                                );
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // When no listener accepted the drop, the dragged view from the local state is
                // made visible again so it returns to its place.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dropEventNotHandled(event)) {
                        draggedView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        // Returning true for ACTION_DRAG_STARTED is what keeps this view receiving the later drop,
        // and it also makes every drop here count as a successful result.
        return true;
    }

    //******************************************************************************************************************************************

    /**
     * Checks if drop event was not handled
     *
     * @param dragEvent DragEvent
     * @return true if drop result was not successful
     */
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        // getResult is true only when a listener returned true for ACTION_DROP, so the method is
        // true for drops that were not accepted.
        return !dragEvent.getResult();
    }


    /**
     * Vibrate method
     */
    private void vibrate() {
        // Vibrates for vibTime milliseconds (25).
        vibrator.vibrate(vibTime);
    }

    /**
     * Add tool bar item to view and global arrayList
     *
     * @param toolBarItem Item to add
     */
    private void addToolBarItem(ToolBarItem toolBarItem) {
        // Keeps the in-memory list and the toolbar view in step; the list is what
        // toolBarItemExists searches.
        toolBarItems.add(toolBarItem);
        toolBarUtils.addToolBarTool(this, this, toolBarItem, vibrator, vibTime);
    }

    /**
     * Checks if tool bar item with same tool type exists in global arrayList
     *
     * @param toolBarItem Tool bar item
     * @return Boolean
     */
    private Boolean toolBarItemExists(ToolBarItem toolBarItem) {
        // Check if exists
        for (int i = 0; i < toolBarItems.size(); i++) {
            // Matches by tool type only, so any two items with the same ToolEnum count as the same
            // item whatever their names or images.
            if (toolBarItems.get(i).getToolEnum() == toolBarItem.getToolEnum()) {
                return true;
            }
        }
        return false;
    }

    //******************************************************************************************************************************************

    /**
     * Back btn prompt to let user know about double click back. This will prompt again if two second has passed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream with the system volume UI shown; only the back key
        // and these two are consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;       // Indicates that the action has been handled.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;       // Indicates that the action has been handled.
            case KeyEvent.KEYCODE_BACK:
                // Leaves only when the previous press was under 2000 ms ago: a press at 10000 ms
                // then one at 11500 ms exits, while the second at 12500 ms would only show the
                // toast again.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                    Intent backToMainMenuIntent = new Intent(getApplicationContext(), MainMenu.class);
                    backToMainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(backToMainMenuIntent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // Updated on every back press, so each toast restarts the two-second window.
                mBackPressed = System.currentTimeMillis();
                return true;       // Indicates that the action has been handled.
            default:
                return false;   // Indicates that the action hasn't been handled.
        }
    }
}
