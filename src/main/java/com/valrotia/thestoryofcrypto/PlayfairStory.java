/*
 * Runs one story chapter screen: timed opening titles play first on a background thread, then a
 * layout of clickable story cards opens letter and image dialogs through Utils. Progress survives
 * restarts through flags in the default SharedPreferences: titles seen, request card revealed,
 * response card revealed, and chapter completed. Opening the radio toolbar tool for the first time
 * reveals the request card. Dropping a dragged view onto a revealed card opens an answer dialog,
 * and Utils reports the result back through the UtilsInterface callbacks. A right grid-point
 * answer reveals the response card, and a right response answer marks the chapter complete and
 * moves to the next class. The titles thread never touches views directly; it posts every change
 * with runOnUiThread.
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
import android.view.ViewGroup.LayoutParams;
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
 * 
 * Playfair story chapter activity
 *
 */

public class PlayfairStory extends AppCompatActivity implements UtilsInterface, View.OnDragListener {
    private static final String TAG = "PlayfairStory";
    /**
     * Time in milliseconds of the last back key press. It stays 0 until the first press, so that
     * first press can never count as the second of a pair.
     */
    private long mBackPressed;
    /**
     * Window in which a second back press leaves the chapter.
     */
    private static final int TIME_INTERVAL = 2000; // milliseconds
    /**
     * Duration of the press and release scale animations on the toolbar button.
     */
    private Integer buttonAnimationMillis = 80;
    private Button toolBarBtn;
    private LinearLayout openingTitlesLayout;
    private LinearLayout toolBarItemsLayout;
    private LinearLayout mainGameLayout;
    /**
     * countDownTextView is null until createCountDownTextViewWithAnimation has run on the UI
     * thread, and updateCountDownTextView writes into it afterwards.
     */
    private TextView titleTV, countDownTextView;
    private Typeface colwellFont;
    private ToolBarUtils toolBarUtils;
    private AudioManager audioManager;
    private SharedPreferences sharedPreferences;
    private AudioPlayer audioPlayer = new AudioPlayer();
    private GestureDetector gestureDetector;
    /**
     * Items already added to the toolbar; addToolBarItem checks it to avoid adding the same tool
     * twice.
     */
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();
    /**
     * Both fades are single shared instances. Every view faded with one of them uses the same
     * object, so each caller's setDuration changes the duration for all its users.
     */
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private Vibrator vibrator;
    /**
     * Replaced in runOpeningTitlesThread before it is started, and interrupted in onDestroy.
     */
    private Thread openingTitlesThread;
    /**
     * Vibration length in milliseconds, also handed to each toolbar tool.
     */
    private int vibTime = 25;
    private GameNavigator gameNavigator;
    /**
     * Both artillery cards stay hidden until the matching give method reveals them.
     */
    private FrameLayout artillerySupportRequestLayout;
    private FrameLayout artillerySupportResponseLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playfair_story);

        // Do not turn off screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Holds all the chapter progress flags read and written below.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        gameNavigator = new GameNavigator(this, sharedPreferences, true);
        colwellFont = Typeface.createFromAsset(getAssets(), "fonts/COLWELL_.ttf");
        toolBarBtn = findViewById(R.id.toolBarBtn);
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        // The titles start visible and the game starts hidden; runOpeningTitlesThread later swaps
        // them, either at once or when the titles end.
        openingTitlesLayout.setVisibility(View.VISIBLE);
        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.GONE);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(colwellFont);
        TextView theoryTV = findViewById(R.id.theoryTitleTV);
        theoryTV.setTypeface(colwellFont);
        TextView missionTV = findViewById(R.id.missionTitleTV);
        missionTV.setTypeface(colwellFont);

        // Utils
        gestureDetector = new GestureDetector(this, new SingleTapDetector());

        // Toolbar button listener
        toolBarBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press scales the button to 90% in both axes. Release scales it back, plays a key
                // sound, vibrates and toggles the toolbar items.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 0.9f);
                        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 0.9f);
                        scaleDownX.setDuration(buttonAnimationMillis);
                        scaleDownY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleDownX).with(scaleDownY);
                        scaleDown.start();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(toolBarBtn, "scaleX", 1f);
                        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(toolBarBtn, "scaleY", 1f);
                        scaleUpX.setDuration(buttonAnimationMillis);
                        scaleUpY.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp = new AnimatorSet();
                        scaleUp.play(scaleUpX).with(scaleUpY);
                        scaleUp.start();
                        // Play sound
                        audioPlayer.playSound(PlayfairStory.this, R.raw.type_writer_key_one);
                        vibrate();
                        // The button's activated state follows the items' visibility: activated
                        // when shown, not activated when hidden.
                        if (toolBarItemsLayout.getVisibility() == LinearLayout.GONE) {
                            toolBarItemsLayout.setVisibility(LinearLayout.VISIBLE);
                            toolBarBtn.setActivated(true);
                        } else {
                            toolBarItemsLayout.setVisibility(LinearLayout.GONE);
                            toolBarBtn.setActivated(false);
                        }
                        break;
                    }

                    default:
                }

                // A true result from a touch listener stops the button's own touch handling for
                // that event, so the detector's answer decides whether that handling also runs.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Toolbar
        toolBarUtils = new ToolBarUtils(PlayfairStory.this, toolBarItemsLayout);
        // The radio device is the only toolbar tool on this screen, and it is the one whose first
        // opening reveals the request card.
        addToolBarItem(new ToolBarItem(
                "Radio device",
                "War radio device used to receive and transmit sound which means voice, morse etc.",
                R.drawable.ic_radio_icon,
                ToolEnum.RADIO_DEVICE,
                R.drawable.white_paper_background,
                colwellFont,
                R.color.colorPrimaryText
        ));


        FrameLayout playfairTheoryLayout = findViewById(R.id.playfairTheoryLayout);
        TextView playfairTheoryTitle = findViewById(R.id.playfairTheoryTitle);
        // Each card's title uses the bold Colwell face.
        playfairTheoryTitle.setTypeface(colwellFont, Typeface.BOLD);

        FrameLayout charlesWheatstoneLayout = findViewById(R.id.charlesWheatstoneLayout);
        TextView charlesWheatstoneTitle = findViewById(R.id.charlesWheatstoneTitle);
        charlesWheatstoneTitle.setTypeface(colwellFont, Typeface.BOLD);

        FrameLayout notesLayout = findViewById(R.id.notesLayout);
        TextView notesTitle = findViewById(R.id.notesTitle);
        notesTitle.setTypeface(colwellFont, Typeface.BOLD);

        FrameLayout morseCodeLayout = findViewById(R.id.morseCodeLayout);
        TextView morseCodeTitle = findViewById(R.id.morseCodeTitle);
        morseCodeTitle.setTypeface(colwellFont, Typeface.BOLD);

        // Artillery requests and responses
        artillerySupportRequestLayout = findViewById(R.id.artillerySupportRequestLayout);
        artillerySupportRequestLayout.setVisibility(View.GONE);
        TextView artillerySupportRequestTitle = findViewById(R.id.artillerySupportRequestTitle);
        artillerySupportRequestTitle.setTypeface(colwellFont, Typeface.BOLD);

        artillerySupportResponseLayout = findViewById(R.id.artillerySupportResponseLayout);
        artillerySupportResponseLayout.setVisibility(View.GONE);
        TextView artillerySupportResponseTitle = findViewById(R.id.artillerySupportResponseTitle);
        artillerySupportResponseTitle.setTypeface(colwellFont, Typeface.BOLD);
        // Setup artillery request / responses if advanced
        if (sharedPreferences.getBoolean(Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST, false)) {
            giveArtillerySupportRequest();
        }
        if (sharedPreferences.getBoolean(Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_RESPONSE, false)) {
            giveArtillerySupportResponse();
        }

        // The theory card opens a magnified image dialog, with a page-flip sound played first.
        playfairTheoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        PlayfairStory.this,
                        R.drawable.white_paper_background,
                        R.drawable.playfair_theory,
                        null,
                        "Image visualizing how Playfair cipher works in theory. You can solve this via using paper and 5x5 alphabet grid.",
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null);
            }
        });

        charlesWheatstoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                Utils.newLetterTextViewDialog(
                        PlayfairStory.this,
                        PlayfairStory.this,
                        "Charles Wheatstone",
                        "Hello! My name is Charles Wheatstone. I am a English scientist and inventor. "
                                + "You seem to be come across my Wheatstone-Playfair cipher. I tell you something about it.\n\n"
                                + "Wheatstone-Playfair cipher is a manual symmetric encryption technique and is the first literal digram substitution cipher. "
                                + "The scheme is invented in 1854 by me, but bears the name of Lord Playfair for promoting its use.",
                        null,
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        null);
            }
        });

        // The notes include the receiver call sign constant, which the chapter uses as the cipher
        // key.
        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                Utils.newLetterTextViewDialog(
                        PlayfairStory.this,
                        PlayfairStory.this,
                        "Important notes",
                        "1. We all have radios with us, right? check that you have too!\n" +
                                "2. We never send support request grid points un encrypted.\n" +
                                "3. To cipher and decipher messages our key is recipient call sign.\n" +
                                "4. Our call sign is: Echo Charlie Delta Bravo Lima Alfa ("+Constants.PLAYFAIR_STORY_RECEIVER_CALL_SIGN+")\n" +
                                "5. Translate the letter J into I always with Playfair.",
                        null,
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        null);
            }
        });

        // Radio receivers and requests for artillery support, link to toolbar

        ToolBarItem artilleryRequest = new ToolBarItem(
                null,
                null,
                null,
                ToolEnum.ARTILLERY_SUPPORT_REQUEST,
                null,
                null,
                null
        );
        // The tag's ToolEnum is what onDrag switches on to choose the dialog for a drop on this
        // card. giveArtillerySupportRequest later replaces it with an item carrying the same enum.
        artillerySupportRequestLayout.setTag(artilleryRequest);
        artillerySupportRequestLayout.setOnDragListener(this);
        // Artillery support request origin
        artillerySupportRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                Utils.newLetterTextViewDialog(
                        PlayfairStory.this,
                        PlayfairStory.this,
                        "Artillery support request",
                        "Alfa Bravo Juliett Kilo Hotel Golf questing immediate artillery support on grid point" +
                                "\n\n(Grid point in following morse message)" +
                                "\n\n(Hint: move your radio device on top of this support request)",
                        null,
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        R.raw.playfair_grid_point_morse // Morse message sound for user exercise
                );
            }
        });

        // onDrag has no case for MORSE_CODE_TUTORIAL. A drop here opens nothing but still returns
        // true, so it counts as handled.
        morseCodeLayout.setTag(new ToolBarItem(null, null, null, ToolEnum.MORSE_CODE_TUTORIAL, null, null, null));
        morseCodeLayout.setOnDragListener(this);
        // Morse code tutorial
        morseCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                Utils.magnifierImageViewDialog(
                        PlayfairStory.this,
                        R.drawable.white_paper_background,
                        R.drawable.morse_code,
                        null,
                        "Morse code tones. Long tone is - and short tone is dot. Use this information to translate call signs.",
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        false,
                        null,
                        null);
            }
        });

        // Same pattern as the request card: the tag's enum routes drops on the response card in
        // onDrag.
        ToolBarItem artilleryResponse = new ToolBarItem(
                null,
                null,
                null,
                ToolEnum.ARTILLERY_SUPPORT_RESPONSE,
                null,
                null,
                null
        );
        artillerySupportResponseLayout.setTag(artilleryResponse);
        artillerySupportResponseLayout.setOnDragListener(this);
        // Artillery support response
        artillerySupportResponseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                // The call sign constant is concatenated after the quoted word, so it does not
                // move the span offsets below.
                String message = "Send message: 'Roger' encrypted to Alpha Bravo Juliett Kilo Hotel Golf ("+Constants.PLAYFAIR_STORY_RECIPIENT_CALL_SIGN+")" +
                        "\n\n(Hint: to send response, move your radio device on top of this card)";
                SpannableStringBuilder ssb = new SpannableStringBuilder(message);
                // The span offsets are fixed character positions in the message above: 15 is the R
                // right after "Send message: '", and the end offset 20 is exclusive, so the five
                // characters of "Roger" get the larger font. Any edit to the text before the quoted word
                // shifts what is styled.
                ssb.setSpan(
                        new CustomTypefaceSpan(colwellFont, Utils.spToFloat (18, getResources().getDisplayMetrics())),
                        15,
                        20,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
                // The plain text argument is null and the styled builder is passed in its place,
                // so the dialog shows the enlarged word.
                Utils.newLetterTextViewDialog(
                        PlayfairStory.this,
                        PlayfairStory.this,
                        "Artillery support response",
                        null,
                        ssb,
                        colwellFont,
                        null,
                        R.raw.put_down_paper,
                        null
                );
            }
        });

        // Opening titles
        openingTitlesThread = new Thread(openingTitlesRunnable);
        // The thread built just above is replaced by a fresh one inside runOpeningTitlesThread
        // when the titles have not been seen yet.
        runOpeningTitlesThread();
    }

    /**
     * Utils interface override, called when action button in dialog is clicked
     * @param toolBarItem toolbar item that was triggered
     */
    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {
        // The switch has no cases, so a dialog action button click causes nothing on this screen.
        switch (toolBarItem.getToolEnum()) {
        }
    }

    /**
     * Util interface override, called when user has made RIGHT answer.
     * @param toolBarItem toolbar item that triggered the question and answer
     */
    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {
        // Only two enums are acted on here; a right answer for any other item does nothing.
        switch (toolBarItem.getToolEnum()) {
            // onDrag creates this enum for a drop on the request card, so a right Morse grid-point
            // answer reaches this case and reveals the response card.
            case ARTILLEY_SUPPORT_REQUEST_GRID_POINT:
                audioPlayer.playSound(PlayfairStory.this, R.raw.equip_toolbar_item);
                giveArtillerySupportResponse();
                break;
            case ARTILLERY_SUPPORT_RESPONSE:
                // The completion flag is stored before navigating, so it is saved even though the
                // screen is then left.
                Utils.setBooleanSharedPreference(PlayfairStory.this, Constants.SP_PLAYFAIR_STORY_COMPLETED, true);
                audioPlayer.playSound(PlayfairStory.this, R.raw.type_writer_key_one);
                gameNavigator.navigateNextClass(PlayfairStory.this); // Navigate next class
                break;
        }
    }

    /**
     * Util interface override, called when user has made WRONG answer.
     * @param toolBarItem toolbar item that triggered the question and answer
     * @param answer input string to compare
     */
    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String answer) {
        // Only the grid-point question gets wrong-answer feedback here; wrong answers to other
        // items are silent.
        switch (toolBarItem.getToolEnum()) {
            case ARTILLEY_SUPPORT_REQUEST_GRID_POINT:
                // The answer is compared with the lower-cased constant using equals. An answer
                // holding any upper-case letter therefore never gets this hint.
                if(answer.equals(Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_CIPHER.toLowerCase())) {
                    audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
                    Utils.newLetterTextViewDialog(
                            PlayfairStory.this,
                            PlayfairStory.this,
                            "Oops",
                            "Looks like you gave raw morse input. " +
                                    "You have encoded Morse right so one step is correct. " +
                                    "Now decipher it's characters using playfair decipher method.",
                            null,
                            colwellFont,
                            null,
                            R.raw.put_down_paper,
                            null);
                }
                break;
        }
    }

    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {
        switch (toolBarItem.getToolEnum()) {
            case RADIO_DEVICE:
                // Only the first opening plays the Morse message and reveals the card.
                // giveArtillerySupportRequest sets the flag, so later openings skip both.
                if (!sharedPreferences.getBoolean(Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST, false)) {
                    audioPlayer.playSound(PlayfairStory.this, R.raw.playfair_grid_point_morse);
                    giveArtillerySupportRequest();
                }
                break;
        }
    }

    /**
     * Shows the request card, re-attaches its tag and drag listener, and saves the flag that
     * onCreate reads to restore it.
     */
    private void giveArtillerySupportRequest() {
        ToolBarItem toolBarItem = new ToolBarItem(null, null, null, ToolEnum.ARTILLERY_SUPPORT_REQUEST, null, null, null);
        artillerySupportRequestLayout.setVisibility(View.VISIBLE);
        artillerySupportRequestLayout.setTag(toolBarItem);
        artillerySupportRequestLayout.setOnDragListener(this);
        Utils.setBooleanSharedPreference(PlayfairStory.this, Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST, true);
    }

    /**
     * Same steps as giveArtillerySupportRequest, for the response card and its own flag.
     */
    private void giveArtillerySupportResponse() {
        ToolBarItem toolBarItem = new ToolBarItem(null, null, null, ToolEnum.ARTILLERY_SUPPORT_RESPONSE, null, null, null);
        artillerySupportResponseLayout.setVisibility(View.VISIBLE);
        artillerySupportResponseLayout.setTag(toolBarItem);
        artillerySupportResponseLayout.setOnDragListener(this);
        Utils.setBooleanSharedPreference(PlayfairStory.this, Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_RESPONSE, true);
    }

    private void runOpeningTitlesThread() {
        // When the titles have not been seen, a new thread is built and started together with the
        // title music.
        if (!sharedPreferences.getBoolean(Constants.SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED, false)) {
            if (openingTitlesThread.isAlive()) {
                openingTitlesThread = null;
            }
            openingTitlesThread = new Thread(openingTitlesRunnable);
            // A freshly constructed thread is not alive, so this branch always starts it.
            if (!openingTitlesThread.isAlive()) {
                openingTitlesThread.start();
                audioPlayer.playOpeningTitlesMusic(PlayfairStory.this, R.raw.playfair_story_titles_music);
            }
        } else {
            // Titles already seen: the game layout is shown at once with a page sound and a 500 ms
            // fade-in.
            openingTitlesLayout.setVisibility(LinearLayout.GONE);
            mainGameLayout.setVisibility(LinearLayout.VISIBLE);
            audioPlayer.playSound(PlayfairStory.this, R.raw.flip_page);
            layoutTransitionHelper(mainGameLayout, fadeInAnimation);
        }
    } // End runOpeningTitlesThread

    /**
     * Leaving the screen ends the opening titles and fades their music out, so the titles are
     * marked seen only when they run to the end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt makes the runnable's current sleep throw InterruptedException. The catch
        // ends run, so the later steps, including saving the titles flag, never happen.
        openingTitlesThread.interrupt();
        audioPlayer.stopOpeningTitlesMusicWithFadeOut();
    }

    /**
     * The sleeps add up to 1000+4000+1500+1000+2000+5000+100 = 14600 ms, plus at least 355 ms in
     * the counter loop, so the titles run about 15 seconds. Each view change is posted to the UI
     * thread, and those posts run in the order they were made.
     */
    private Runnable openingTitlesRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // isFinishing is checked once at the start. The sleeps that follow run until
                // onDestroy interrupts them.
                if (!isFinishing()) {
                    Thread.sleep(1000);
                    createTextViewWithAnimation(
                            openingTitlesLayout,
                            30,
                            "Chapter Two",
                            1000);
                    Thread.sleep(4000);
                    createCountDownTextViewWithAnimation(
                            openingTitlesLayout,
                            30,
                            "1560 AC",
                            800);
                    Thread.sleep(1500);
                    // The counter runs 355 times, with about 1 ms between updates. Each update
                    // posts its own UI task, and the last label set is one below the loop bound.
                    for (Integer year = 1560; year < 1915; year++) {
                        Thread.sleep(1); // Speed between years
                        updateCountDownTextView(String.valueOf(year) + " AC");
                    }
                    Thread.sleep(1000);
                    createTextViewWithAnimation(
                            openingTitlesLayout,
                            30,
                            "World War I",
                            800);
                    Thread.sleep(2000);
                    createTextViewWithAnimation(
                            openingTitlesLayout,
                            40,
                            "Cipher of tactical purposes",
                            800);
                    Thread.sleep(5000);
                    // The fade-out is given 500 ms, but the layout swap below is posted only 100
                    // ms later, so the titles are hidden before that fade can finish.
                    layoutTransitionHelper(openingTitlesLayout, fadeOutAnimation);
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openingTitlesLayout.setVisibility(LinearLayout.GONE);
                            mainGameLayout.setVisibility(LinearLayout.VISIBLE);
                            audioPlayer.stopOpeningTitlesMusicWithFadeOut();
                        }
                    });
                    // Posted after the swap above, so the fade-in runs on the already visible game
                    // layout.
                    layoutTransitionHelper(mainGameLayout, fadeInAnimation);
                    // Saving this flag makes the next onCreate skip straight to the game layout.
                    Utils.setBooleanSharedPreference(PlayfairStory.this, Constants.SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED, true);
                    // This only sets the interrupt flag on the titles thread itself, and run
                    // returns right after.
                    Thread.currentThread().interrupt();
                }
            } catch (InterruptedException e) {
                // An interruption just prints its stack trace and ends the titles sequence where
                // it stopped.
                e.printStackTrace();
            }
        }
    }; // End openingTitlesRunnable

    /**
     * Appends a new centered, bold, 25 sp line to the layout, so each call stacks below the
     * previous one. The top margin arrives in dp and is converted to pixels with the current
     * display metrics.
     */
    private void createTextViewWithAnimation(LinearLayout linearLayout, Integer topMarginInDP, String text, Integer animationDuration) {
        PlayfairStory.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = new TextView(PlayfairStory.this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                int px = Utils.dpToPixels(topMarginInDP, getResources().getDisplayMetrics());
                p.setMargins(
                        0,
                        px,
                        0,
                        0
                );
                textView.setLayoutParams(p);
                textView.setTextColor(ContextCompat.getColor(PlayfairStory.this, R.color.textColorDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                textView.setTypeface(colwellFont, Typeface.BOLD);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.addView(textView);
                // The shared fade-in is started and then given this call's duration; that also
                // changes the duration for any other view using the same animation object.
                textView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Builds the same kind of line as createTextViewWithAnimation, but keeps it in
     * countDownTextView so the counter loop can change its text later.
     */
    private void createCountDownTextViewWithAnimation(LinearLayout linearLayout, Integer topMarginInDP, String text, Integer animationDuration) {
        PlayfairStory.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTextView = new TextView(PlayfairStory.this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                int px = Utils.dpToPixels(topMarginInDP, getResources().getDisplayMetrics());
                p.setMargins(
                        0,
                        px,
                        0,
                        0
                );
                countDownTextView.setLayoutParams(p);
                countDownTextView.setTextColor(ContextCompat.getColor(PlayfairStory.this, R.color.textColorDark));
                countDownTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                countDownTextView.setTypeface(colwellFont, Typeface.BOLD);
                countDownTextView.setText(text);
                countDownTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.addView(countDownTextView);
                countDownTextView.startAnimation(fadeInAnimation);
                fadeInAnimation.setDuration(animationDuration);
            }
        });
    }

    /**
     * Posting from the titles thread keeps this update behind the earlier posted creation of
     * countDownTextView, so the field is set before this runs.
     */
    private void updateCountDownTextView(String text) {
        PlayfairStory.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTextView.setText(text);
            }
        });
    }

    /**
     * Fades a whole layout with the given shared animation and sets it to 500 ms. After a call
     * with fadeInAnimation, text views faded later start from that duration until their own call
     * changes it.
     */
    private void layoutTransitionHelper(LinearLayout linearLayout, AlphaAnimation alphaAnimation) {
        PlayfairStory.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.startAnimation(alphaAnimation);
                alphaAnimation.setDuration(500);
            }
        });
    }

    /**
     * Returning true for every event, including ACTION_DRAG_STARTED, keeps each card receiving the
     * rest of the drag's events. Any exception is logged and the method still returns true.
     */
    @Override
    public boolean onDrag(View layoutView, DragEvent event) {
        try {
            int action = event.getAction();
            // The local state is the view that started the drag; it is only used when the drag
            // ends.
            View draggedView = (View) event.getLocalState();
            Log.i(TAG, "draw event");

            switch (action) {
                case DragEvent.ACTION_DROP:
                    // Only views tagged with a ToolBarItem react to a drop. The dragged view
                    // itself is not checked, so anything dropped on a card opens that card's
                    // dialog.
                    if (layoutView.getTag() != null) {
                        ToolBarItem layoutItem = (ToolBarItem) layoutView.getTag();
                        switch (layoutItem.getToolEnum()) {
                            case ARTILLERY_SUPPORT_REQUEST:
                                // The dialog carries a new item with the grid-point enum, so its
                                // right and wrong answers come back to the grid-point cases of the
                                // answer callbacks.
                                Utils.rightAnswerDialog(
                                        PlayfairStory.this,
                                        PlayfairStory.this,
                                        colwellFont,
                                        R.drawable.white_paper_background,
                                        R.color.colorPrimaryText,
                                        "Morse answer",
                                        "Morse tone grid point characters as plaintext in morse message were:",
                                        Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_PLAINTEXT,
                                        new ToolBarItem(null, null, null, ToolEnum.ARTILLEY_SUPPORT_REQUEST_GRID_POINT, null, null, null));
                                break;
                            case ARTILLERY_SUPPORT_RESPONSE:
                                // The item's enum routes a right answer here to the completion
                                // case of onRightAnswer.
                                Utils.rightAnswerDialog(
                                        PlayfairStory.this,
                                        PlayfairStory.this,
                                        colwellFont,
                                        R.drawable.white_paper_background,
                                        R.color.colorPrimaryText,
                                        "Encrypted response",
                                        "Response encrypted was:",
                                        Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_RESPONSE_CIPHER,
                                        new ToolBarItem(null, null, null, ToolEnum.ARTILLERY_SUPPORT_RESPONSE, null, null, null)
                                );
                                break;
                        }
                    }
                    break;
                // Every listener that accepted the drag receives this event, so each card runs
                // this check once per drag.
                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult is false when no listener returned true for the drop, for example
                    // when the view was released away from these cards; the dragged view is then
                    // made visible again.
                    if(dropEventNotHandled(event)){
                        draggedView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return true;
        }
    } // End onDrag

    /**
     * Inverts the drop result reported with ACTION_DRAG_ENDED.
     */
    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    } // End dropEventNotHandled

    private void vibrate() {
        // Vibrates for vibTime, which is 25 ms.
        vibrator.vibrate(vibTime);
    } // End vibrate

    private void addToolBarItem(ToolBarItem toolBarItem) {
        // Adds the tool only if toolBarItemExists finds no match in the list; otherwise the call
        // does nothing. The list entry is added before the view is built.
        if(!ToolBarUtils.toolBarItemExists(toolBarItems, toolBarItem)){
            toolBarItems.add(toolBarItem);
            toolBarUtils.addToolBarTool(this, PlayfairStory.this, toolBarItem, vibrator, vibTime);
        }
    } // End addToolBarItem

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a first press at 10000 ms shows the toast. A second at 11500 ms passes,
                // since 10000 + 2000 > 11500. A second at 12500 ms shows the toast again instead.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // After finishing this screen, MainMenu is started with CLEAR_TOP, which
                    // clears the activities above an existing MainMenu.
                    super.onBackPressed();
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // The timestamp updates on every press, so a late press starts a new two-second
                // window.
                mBackPressed = System.currentTimeMillis();
                return true;
            // The volume keys change the music stream and show the system volume UI. Returning
            // true stops the default key handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                /* raise volume */
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                /* lower volume */
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        // Any other key is left to the default handling.
        return false;
    }

} // End of PlayfairStory class
