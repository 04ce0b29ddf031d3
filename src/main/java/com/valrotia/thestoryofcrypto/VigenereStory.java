/*
 * Runs one chapter of the story as an Android activity: a timed opening-titles sequence, then a
 * puzzle screen whose paper layouts open dialogs and whose secret layout accepts drops that open
 * the answer dialog. onCreate wires the views, restores items already granted from the default
 * SharedPreferences, and either starts a background thread that plays the titles or, if they were
 * completed before, shows the main layout at once. That thread only sleeps and posts view work
 * through runOnUiThread, sharing countDownTextView and the two AlphaAnimation fields with the
 * helper methods. The UtilsInterface callbacks grant the tabula recta and the secret item, and a
 * right answer records completion and hands control to the GameNavigator.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.valrotia.components.CustomTypefaceSpan;

import java.util.ArrayList;

/**
 * Serves as the UtilsInterface callback target passed into the Utils dialogs and ToolBarUtils, and
 * as the drag listener that giveVigenereSecret attaches to the secret layout.
 */
public class VigenereStory extends AppCompatActivity implements UtilsInterface, View.OnDragListener {

    private static final String TAG = "VigenereStory";

    // Variables
    private Integer buttonAnimationMillis = 80;
    /**
     * One player serves both the opening-titles music and the one-shot sounds; the titles thread
     * and onDestroy both stop the titles music through it.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    private Vibrator vibrator;
    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private Button toolBarBtn;
    private ToolBarUtils toolBarUtils;
    private LinearLayout toolBarItemsLayout;
    private GameNavigator gameNavigator;
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private TextView titleTV;
    private Typeface caligulaDodgyFont;
    private FrameLayout secretLayout;
    private LinearLayout openingTitlesLayout;
    private LinearLayout mainGameLayout;
    private TextView countDownTextView;
    /**
     * Time in milliseconds of the last back press; it starts at 0, so the first press always falls
     * outside TIME_INTERVAL and only shows the toast.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000;  // Back button double tap milliseconds
    /**
     * These two animation instances are shared by every view that fades, and each helper sets the
     * duration on the shared object, so one call changes the duration seen by the next.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

    // Vibrate time
    private int vibTime = 25;

    /**
     * Runs on openingTitlesThread, not the UI thread, which is why it can block in Thread.sleep;
     * every view change is posted with runOnUiThread. Before the count-down it waits 2000 + 1500
     * ms, and after it 1000 + 2000 + 5000 + 100 ms.
     */
    private Runnable openingTitlesRunnable = new Runnable() {
        @Override
        public void run() {
            // isFinishing is checked only on entry; once the sequence starts, stopping it relies
            // on the interrupt sent from onDestroy waking one of the sleeps.
            try {
                // Validate activity status
                if (!isFinishing()) {
                    // Wait
                    Thread.sleep(2000);

                    // Create title
                    createCountDownTextViewWithAnimation(openingTitlesLayout, 30, "44 BC", 800);

                    // Wait
                    Thread.sleep(1500);

                    // The loop below counts from this year down through zero, 1605 steps in all.
                    Integer startYear = 44;

                    // Run count down
                    for (int i = 0; i < 1605; i++) {
                        // Example: i = 0 gives 44, i = 44 gives 0, and the last step, i = 1604,
                        // gives 44 - 1604 = -1560.
                        int year = (startYear - i);
                        // Stripping the minus sign turns -1560 into "1560", so the era is carried
                        // only by the suffix chosen below.
                        String countDownString = String.valueOf(startYear - i).replace("-", "");
                        // Only years above zero take the slow 16 ms step: 44 steps, about 0.7 s.
                        // Year 0 and the 1560 negative years take the 1 ms step, about 1.5 s, so
                        // the count speeds up after the BC part.
                        if (year > 0) {
                            // BC Area
                            Thread.sleep(16);
                            updateCountDownTextView(countDownString + " BC");
                        } else {
                            // AC Area
                            Thread.sleep(1);
                            updateCountDownTextView(countDownString + " AC");
                        }
                    }

                    // Wait
                    Thread.sleep(1000);

                    // Create title
                    createTextViewWithAnimation(openingTitlesLayout, 30, "Early Modern Italy", 800);

                    // Wait
                    Thread.sleep(2000);

                    // Create title
                    createTextViewWithAnimation(openingTitlesLayout, 40, "Foreign domination and economic decline", 800);

                    // Wait
                    Thread.sleep(5000);

                    // Pre fade out animation to titles
                    layoutTransitionHelper(openingTitlesLayout, fadeOutAnimation);

                    // Wait
                    Thread.sleep(100);

                    // Fade out animation helper with visibility change
                    runOnUiThread(new Runnable() {
                        // Posted before the fade-in below, and runOnUiThread posts from this
                        // thread run in order, so the main layout is visible before its fade-in
                        // animation starts.
                        @Override
                        public void run() {
                            openingTitlesLayout.setVisibility(View.GONE);
                            mainGameLayout.setVisibility(View.VISIBLE);
                            audioPlayer.stopOpeningTitlesMusicWithFadeOut();
                        }
                    });

                    // Fade in animation to main layout
                    layoutTransitionHelper(mainGameLayout, fadeInAnimation);

                    // Save opening titles has been seen
                    Utils.setBooleanSharedPreference(VigenereStory.this, Constants.SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED, true);

                    // Interrupt this thread
                    Thread.currentThread().interrupt();
                }
            } catch (InterruptedException e) {
                // An interrupt during any sleep lands here and skips every remaining step,
                // including the completion flag, so the titles play again on the next launch.
                e.printStackTrace();
            }
        }
    }; // Runnable

    // Opening Titles thread
    private Thread openingTitlesThread;

    /**
     * The order of the steps matters: caligulaDodgyFont and titleTV must exist before
     * setCustomTitleTVText, and toolBarUtils and secretLayout must exist before the saved items
     * are restored.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up view
        setContentView(R.layout.activity_vigenere_story);

        // Screen wake on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Vibrator
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Used only by onKeyDown to route the volume keys to the music stream.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Shared preference
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        // Game navigator
        gameNavigator = new GameNavigator(this, sharedPreferences, true);

        // Font typeface
        caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");

        // Main layout
        toolBarBtn = findViewById(R.id.toolBarBtn);
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        // Titles start visible and the game hidden; runOpeningTitlesThread swaps them when the
        // titles were already completed.
        openingTitlesLayout.setVisibility(View.VISIBLE);
        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.GONE);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(caligulaDodgyFont);
        setCustomTitleTVText();
        TextView theoryTitleTV = findViewById(R.id.theoryTitleTV);
        theoryTitleTV.setTypeface(caligulaDodgyFont);
        TextView missionTitleTV = findViewById(R.id.missionTitleTV);
        missionTitleTV.setTypeface(caligulaDodgyFont);

        // Gesture detector
        gestureDetector = new GestureDetector(VigenereStory.this, new SingleTapDetector());
        // Pressing scales the button to 90% over buttonAnimationMillis, and releasing scales it
        // back to full size. Only the release plays the sound, vibrates and toggles the toolbar
        // items.
        toolBarBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 0.9f);
                        scaleDownX.setDuration(buttonAnimationMillis);
                        scaleDownY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleDownX).with(scaleDownY);
                        scaleDown.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 1.0f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 1.0f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);
                        scaleUp.start();
                        audioPlayer.playSound(VigenereStory.this, R.raw.type_writer_key_one);
                        vibrate();
                        // The toolbar items are shown only when they are currently GONE; any other
                        // visibility hides them, and the button's activated state follows.
                        if (toolBarItemsLayout.getVisibility() == View.GONE) {
                            toolBarItemsLayout.setVisibility(View.VISIBLE);
                            toolBarBtn.setActivated(true);
                        } else {
                            toolBarItemsLayout.setVisibility(View.GONE);
                            toolBarBtn.setActivated(false);
                        }
                        break;
                }
                // After its own handling, the event is handed to the gesture detector, and that
                // result decides whether the touch is consumed.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        // Toolbar utils
        toolBarUtils = new ToolBarUtils(this, toolBarItemsLayout);

        // Layouts
        FrameLayout theoryLayout = findViewById(R.id.vigenereTheoryLayout);
        TextView theoryTitle = findViewById(R.id.vigenereTheoryTitle);
        theoryTitle.setTypeface(caligulaDodgyFont, Typeface.BOLD);
        FrameLayout bellasoLayout = findViewById(R.id.giovanBattistaBellasoLayout);
        TextView senderNameTV = findViewById(R.id.giovanBattistaBellasoTitle);
        senderNameTV.setTypeface(caligulaDodgyFont, Typeface.BOLD);
        secretLayout = findViewById(R.id.secretLayout);
        secretLayout.setVisibility(View.GONE);
        TextView secretTitle = findViewById(R.id.secretTitle);
        secretTitle.setTypeface(caligulaDodgyFont, Typeface.BOLD);

        // Give player items if he already has them
        if (sharedPreferences.getBoolean(Constants.SP_VIGENERE_STORY_HAS_TABULA_RECTA, false)) {
            // Restores the items a previous session already granted, so the toolbar and secret
            // layout match the saved flags before the titles run.
            giveTabulaRecta();
        }
        if (sharedPreferences.getBoolean(Constants.SP_VIGENERE_STORY_HAS_SECRET_ITEM, false)) {
            giveVigenereSecret();
        }

        // Dialogs
        theoryLayout.setOnClickListener(new View.OnClickListener() {
            // Opens a read-only image dialog of the theory page; the put-down sound is passed for
            // the dialog to use.
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(VigenereStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        VigenereStory.this,
                        R.drawable.white_paper_background,
                        R.drawable.vigenere_theory,
                        null,
                        "Image visualizing how Vigenere cipher works in theory. You can solve this via using paper.",
                        caligulaDodgyFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null);
            }
        });
        // The letter dialog carries a ToolBarItem with ToolEnum.VIGENERE_ITEMS; when that item
        // comes back through onActionButtonClicked, both puzzle items are granted.
        bellasoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(VigenereStory.this, R.raw.flip_page);
                Utils.newLetterTextViewDialog(
                        VigenereStory.this,
                        VigenereStory.this,
                        "Giovan Battista Bellaso",
                        "Hello! My name is Giovan Battista Bellaso. I am a original creator of Vigenere cipher which was named after Blaise de Vigenere because of mis-attribution.\n\n" +
                                "My cipher method uses Tabula recta to perform encryption and decryption. I have Tabula recta for you as a attachment. I also give you your encrypted word to decipher as a attachment. You must LOOK AROUND to find keyword.",
                        null,
                        caligulaDodgyFont,
                        new ToolBarItem("Items", "Vigenere items", null, ToolEnum.VIGENERE_ITEMS, R.drawable.white_paper_background, caligulaDodgyFont, null),
                        R.raw.put_down_paper,
                        null);
            }
        });

        secretLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(VigenereStory.this, R.raw.flip_page);

                // The ciphertext shown to the player is a literal here and is separate from
                // Constants.VIGENERE_STORY_RIGHT_ANSWER, which the drop handler shows as the
                // answer.
                String secretText = "FVHMEQQQLTYRDOEPVPUDKII";
                Utils.secretTextViewDialog(
                        VigenereStory.this,
                        R.drawable.white_paper_background,
                        secretText,
                        caligulaDodgyFont,
                        R.raw.put_down_paper);
            }
        });

        // Run normally with the titles
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // This thread object is replaced inside runOpeningTitlesThread, which decides whether a
        // thread is started at all.
        runOpeningTitlesThread();

    } // On create end

    @Override
    public void onActionButtonClicked(ToolBarItem item) {
        // Clicked
        switch (item.getToolEnum()) {
            // Both grants can run again after a restore: giveTabulaRecta avoids a second toolbar
            // entry through addToolBarItem, and giveVigenereSecret only re-tags the same layout.
            case VIGENERE_ITEMS:
                audioPlayer.playSound(VigenereStory.this, R.raw.equip_toolbar_item);
                giveTabulaRecta();
                giveVigenereSecret();
                break;
            default:
        }
    }

    /**
     * Persists the completion flag before navigating, so it is already saved when the
     * GameNavigator moves on.
     */
    @Override
    public void onRightAnswer(ToolBarItem item) {
        // Clicked
        Utils.setBooleanSharedPreference(VigenereStory.this, Constants.SP_VIGENERE_STORY_COMPLETED, true);
        audioPlayer.playSound(VigenereStory.this, R.raw.type_writer_key_one);
        gameNavigator.navigateNextClass(VigenereStory.this);
    }

    /**
     * Wrong answers leave all state unchanged.
     */
    @Override
    public void onWrongAnswer(ToolBarItem item, String answer) {
        // Clicked
    }

    /**
     * Opening a toolbar tool needs no extra handling in this activity.
     */
    @Override
    public void onToolBarToolOpened(ToolBarItem item) {
        // Clicked

    }

    /**
     * Give tabular recta
     */
    private void giveTabulaRecta() {
        // Give user Tabula recta
        addToolBarItem(new ToolBarItem(
                "Tabula recta",
                "Square table of alphabets, each row of which is made by shifting the previous one to the left. Tabula recta is invented by German author and monk Johannes Trithemius in 1508, and he used it in his Trithemius cipher.",
                R.drawable.tabula_recta,
                ToolEnum.TABULA_RECTA,
                R.drawable.white_paper_background,
                caligulaDodgyFont,
                R.color.colorPrimaryText
        ));
        // The flag is written on every grant, including restores, and is read back in onCreate.
        Utils.setBooleanSharedPreference(VigenereStory.this, Constants.SP_VIGENERE_STORY_HAS_TABULA_RECTA, true);
    }

    /**
     * Give vigenere secret
     */
    private void giveVigenereSecret() {
        // User got vigenere secret
        ToolBarItem secretItem = new ToolBarItem(
                null,
                null,
                null,
                ToolEnum.VIGENERE_SECRET,
                null,
                null,
                null
        );
        // The secret item is never added to the toolbar; it lives only as the tag of secretLayout,
        // which becomes visible and starts taking drops.
        secretLayout.setVisibility(View.VISIBLE);
        secretLayout.setTag(secretItem);
        // onDrag reads this tag on ACTION_DROP to decide which dialog to show.
        secretLayout.setOnDragListener(this);
        Utils.setBooleanSharedPreference(VigenereStory.this, Constants.SP_VIGENERE_STORY_HAS_SECRET_ITEM, true);
    }

    /**
     * Starts opening titles given thread
     */
    private void runOpeningTitlesThread() {
        // Titles play only until the completion flag is saved; once it is true, the else branch
        // goes straight to the game.
        if (!sharedPreferences.getBoolean(Constants.SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED, false)) {
            if (openingTitlesThread.isAlive()) {
                openingTitlesThread = null;
            }
            openingTitlesThread = new Thread(openingTitlesRunnable);
            if (!openingTitlesThread.isAlive()) {
                openingTitlesThread.start();
                audioPlayer.playOpeningTitlesMusic(VigenereStory.this, R.raw.vigenere_story_titles_music);
            }
        } else {
            // Skips the titles entirely: it swaps the layouts, plays the page sound and fades the
            // main layout in.
            openingTitlesLayout.setVisibility(View.GONE);
            mainGameLayout.setVisibility(View.VISIBLE);
            audioPlayer.playSound(VigenereStory.this, R.raw.flip_page);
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
        // Wakes the titles thread out of its current sleep, which ends it through the
        // InterruptedException handler.
        openingTitlesThread.interrupt();
        audioPlayer.stopOpeningTitlesMusicWithFadeOut();
    }

    /**
     * Create TextView with animation
     */
    private void createTextViewWithAnimation(final LinearLayout targetLayout,
                                             final Integer textViewTopMargin,
                                             final String textViewText,
                                             final Integer animationDuration) {
        // Runs on the UI thread because callers run on openingTitlesThread. Each call appends a
        // new TextView, so successive titles stack beneath each other in the target layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView textView = new TextView(VigenereStory.this);
                // Layout params
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The top margin is given in dp and converted with the current display metrics;
                // for example, 30 dp becomes about 90 px at 3x density.
                layoutParams.setMargins(
                        0, Utils.dpToPixels(textViewTopMargin, getResources().getDisplayMetrics()), 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(ContextCompat.getColor(VigenereStory.this, R.color.textColorDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                textView.setTypeface(caligulaDodgyFont, Typeface.BOLD);
                textView.setText(textViewText);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                targetLayout.addView(textView);
                textView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Create CountDown TextView with animation
     */
    private void createCountDownTextViewWithAnimation(final LinearLayout targetLayout,
                                                      final Integer textViewTopMargin,
                                                      final String textViewText,
                                                      final Integer animationDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored in a field because updateCountDownTextView writes to this view later; it
                // is created before any update runs because both are posted in order from the same
                // thread.
                countDownTextView = new TextView(VigenereStory.this);
                // Layout params
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0,
                        Utils.dpToPixels(textViewTopMargin, getResources().getDisplayMetrics()), 0, 0);
                countDownTextView.setLayoutParams(layoutParams);
                countDownTextView.setTextColor(ContextCompat.getColor(VigenereStory.this, R.color.textColorDark));
                countDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
                countDownTextView.setTypeface(caligulaDodgyFont, Typeface.BOLD);
                countDownTextView.setText(textViewText);
                countDownTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                targetLayout.addView(countDownTextView);
                countDownTextView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Update count down textview
     */
    private void updateCountDownTextView(final String textViewText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted once for each of the 1605 loop steps; each post only replaces the text of
                // the view.
                countDownTextView.setText(textViewText);
            }
        });
    }

    /**
     * Layout transition helper
     */
    private void layoutTransitionHelper(final LinearLayout layout, final AlphaAnimation alphaAnimation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts the shared animation on the whole layout, then sets it to 500 ms, which
                // applies to both the fade-out of the titles and the fade-in of the game.
                layout.startAnimation(alphaAnimation);
                alphaAnimation.setDuration(500);
            }
        });
    }

    /**
     * Returning true for every action, including ACTION_DRAG_STARTED, keeps this view receiving
     * the rest of the drag events.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        try {
            int action = dragEvent.getAction();
            // The dragged view travels as the drag's local state and is used only when the drag
            // ends.
            View draggedView = (View) dragEvent.getLocalState();
            Log.i(TAG, "draw event");
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    //handle the dragged view being dropped on the target view
                    if (view.getTag() != null) {
                        // Only a layout tagged with a ToolBarItem reacts; a VIGENERE_SECRET tag
                        // opens the right-answer dialog, and any other tool enum is ignored.
                        ToolBarItem toolBarItem = (ToolBarItem) view.getTag();
                        switch (toolBarItem.getToolEnum()) {
                            case VIGENERE_SECRET:
                                Utils.rightAnswerDialog(
                                        VigenereStory.this,
                                        VigenereStory.this,
                                        caligulaDodgyFont,
                                        R.drawable.white_paper_background,
                                        R.color.colorPrimaryText, "Answer", "Cipher in deciphered format is",
                                        Constants.VIGENERE_STORY_RIGHT_ANSWER, null);
                                break;
                            default:
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // When no target accepted the drop, the dragged view is made visible again.
                    if (dropEventNotHandled(dragEvent)) {
                        draggedView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            // Exceptions are logged, and the method still returns true, so the drag continues as
            // if it had been handled.
            return true;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return true;
        }
    } // On drag listener end

    // Returns true if the drop event wasn't handled
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        // DragEvent.getResult reports whether a drop target accepted the drop, and it is
        // meaningful on ACTION_DRAG_ENDED.
        return !dragEvent.getResult();
    }


    /**
     * Vibrate phone by vibtime
     */
    private void vibrate() {
        // Vibrate
        vibrator.vibrate(vibTime);
    }

    /**
     * Add tool bar item
     */
    private void addToolBarItem(ToolBarItem toolBarItem) {
        // Adds an item to the list and to the toolbar only if ToolBarUtils.toolBarItemExists does
        // not report it as already present, so repeated grants add no second entry.
        if (!ToolBarUtils.toolBarItemExists(toolBarItems, toolBarItem)) {
            toolBarItems.add(toolBarItem);
            toolBarUtils.addToolBarTool(
                    VigenereStory.this,
                    VigenereStory.this,
                    toolBarItem,
                    vibrator,
                    vibTime);
        }
    }

    /**
     * Set custom title textview text
     */
    private void setCustomTitleTVText() {
        // Build custom spannable title string
        SpannableStringBuilder buildSpanned = new SpannableStringBuilder("Early Modern Italy");
        // Set custom font
        int textSizeTitleVar = 25;
        // Indices 6 to 12, end exclusive, cover "Modern" in "Early Modern Italy", so only that
        // word gets the custom typeface at 25 sp.
        int startSpan = 6;
        int endSpan = 12;
        buildSpanned.setSpan(
                new CustomTypefaceSpan(caligulaDodgyFont, Utils.spToFloat(textSizeTitleVar, getResources().getDisplayMetrics())),
                startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set title text view text
        titleTV.setText(buildSpanned);
    }

    /**
     * Handle back and volume keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys act on the music stream and return true, so the system does not adjust
        // any other stream.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at 10000 ms stores that time; a second press at 11500 ms passes
                // 12000 > 11500 and leaves for MainMenu, while a press at 12500 ms only shows the
                // toast again.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                    Intent startMenu = new Intent(getApplicationContext(), MainMenu.class);
                    startMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMenu);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // The time is stored after every back press, so each press that is too late
                // restarts the two-second window.
                mBackPressed = System.currentTimeMillis();
                return true;
            default:
                return false;
        }
    }
}
