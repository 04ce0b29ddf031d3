/*
 * Runs the tutorial for the toolbar and drag-and-drop. A round button shows or hides the toolbar
 * row. A single tutorial tool is added through ToolBarUtils, which inflates its view, tags it with
 * its ToolBarItem and registers this activity as its drag listener. The mission paper is tagged
 * with a TUTORIAL_MISSION item and registered the same way. Long-pressing the tool starts a drag,
 * and onDrag finishes the activity when the tool is dropped on the mission paper. The papers also
 * open explanation dialogs, the screen fades in when created, and the back and volume keys behave
 * as in the other stages.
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
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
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
 * Tutorial activity: player will try functions of the game
 * -> Toolbar interactions
 * -> Tool interactions
 * -> Mission interactions
 */

public class Tutorial extends AppCompatActivity implements UtilsInterface, View.OnDragListener {

    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Starts at 0, so the first back press always falls outside the window and only shows the
     * toast.
     */
    private long mBackPressed;

    private static final String TAG = "Tutorial";

    // UI
    private Button toolBarBtn;
    private LinearLayout toolBarItemsLayout;
    private LinearLayout mainGameLayout;
    private TextView titleTV;

    // Base animation time
    private Integer buttonAnimationMillis = 80;

    // Game navigator
    private GameNavigator gameNavigator;

    // Audio player instance
    private AudioPlayer audioPlayer = new AudioPlayer();

    // Toolbar and tool items
    private ToolBarUtils toolBarUtils;
    /**
     * Records each item added to the toolbar. addToolBarItem checks it by ToolEnum so the same
     * tool is never inflated twice.
     */
    private ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();

    // Vibration
    private Vibrator vibrator;

    // Android preferences
    private SharedPreferences sharedPreferences;

    // Custom fonts
    private Typeface enigmaFont;

    // Transition animations
    private AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);

    // Audio manager, controls media volume
    private AudioManager audioManager;

    /**
     * Suppressed because the toolbar button's touch listener handles taps itself instead of
     * calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Vibrator
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Shared preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Custom fonts
        enigmaFont = Typeface.createFromAsset(getAssets(), "fonts/Adler.ttf");

        // Initialize layout
        toolBarBtn = findViewById(R.id.toolBarBtn);
        toolBarItemsLayout = findViewById(R.id.toolBarItemsLayout);
        mainGameLayout = findViewById(R.id.mainGameLayout);

        mainGameLayout.setVisibility(View.VISIBLE);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(enigmaFont);

        // Custom font: theory
        final TextView theoryTitleTV = findViewById(R.id.theoryTitleTV);
        theoryTitleTV.setTypeface(enigmaFont);

        // Custom font: mission
        final TextView missionTitleTV = findViewById(R.id.missionTitleTV);
        missionTitleTV.setTypeface(enigmaFont);

        // Gesture detector for animations
        gestureDetector = new GestureDetector(this, new SingleTapDetector());
        // Toolbar button
        toolBarBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN shrinks the button to 90% over buttonAnimationMillis (80 ms), and
                // ACTION_UP scales it back to 100%. Only ACTION_UP toggles the toolbar, so a press
                // that is held does nothing until it is released.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator scaleDown_x_action_down = ObjectAnimator.ofFloat(toolBarBtn,
                                "scaleX",
                                0.9f);
                        ObjectAnimator scaleDown_y_action_down = ObjectAnimator.ofFloat(toolBarBtn,
                                "scaleY",
                                0.9f);
                        scaleDown_x_action_down.setDuration(buttonAnimationMillis);
                        scaleDown_y_action_down.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleDown_AnimatorSet_action_down = new AnimatorSet();
                        scaleDown_AnimatorSet_action_down.play(scaleDown_x_action_down).with(scaleDown_y_action_down);
                        scaleDown_AnimatorSet_action_down.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator scaleUp_x_action_up = ObjectAnimator.ofFloat(toolBarBtn,
                                "scaleX",
                                1f);
                        ObjectAnimator scaleUp_y_action_up = ObjectAnimator.ofFloat(toolBarBtn,
                                "scaleY",
                                1f);
                        scaleUp_x_action_up.setDuration(buttonAnimationMillis);
                        scaleUp_y_action_up.setDuration(buttonAnimationMillis);
                        AnimatorSet scaleUp_AnimatorSet_action_up = new AnimatorSet();
                        scaleUp_AnimatorSet_action_up.play(scaleUp_x_action_up).with(scaleUp_y_action_up);
                        scaleUp_AnimatorSet_action_up.start();


                        // The sound and the vibration come before the toggle, so feedback is given
                        // on every release whether the toolbar opens or closes.
                        audioPlayer.playSound(getApplicationContext(), R.raw.type_writer_key_one);
                        vibrate();
                        // Open or close toolbar
                        if (toolBarItemsLayout.getVisibility() == View.GONE) {
                            toolBarItemsLayout.setVisibility(View.VISIBLE);
                            toolBarBtn.setActivated(true);
                        } else {
                            toolBarItemsLayout.setVisibility(View.GONE);
                            toolBarBtn.setActivated(false);
                        }

                        break;
                }

                // Single tap detection
                return gestureDetector.onTouchEvent(motionEvent);
            }
        }); // Toolbar button end


        // Create toolbar utils
        toolBarUtils = new ToolBarUtils(this, toolBarItemsLayout);

        // Add tutorial tool
        addToolBarItem(new ToolBarItem("Tutorial",
                "Tutorial tool item.",
                R.mipmap.logo_round,
                ToolEnum.TUTORIAL_TOOL,
                R.drawable.old_military_paper_background,
                enigmaFont,
                R.color.colorPrimaryText));

        // Theory reference
        final FrameLayout tutorialWikiLayout = findViewById(R.id.tutorialWikiLayout);
        final TextView tutorialWikiTitle = findViewById(R.id.tutorialWikiTitle);
        tutorialWikiTitle.setTypeface(enigmaFont, Typeface.NORMAL);

        // Mission paper
        final FrameLayout tutorialMissionLayout = findViewById(R.id.tutorialMissionLayout);
        final TextView tutorialMissionTitle = findViewById(R.id.tutorialMissionTitle);
        tutorialMissionTitle.setTypeface(enigmaFont, Typeface.NORMAL);
        // Mission, add tag
        tutorialMissionLayout.setTag(new ToolBarItem(null,
                null,
                null,
                ToolEnum.TUTORIAL_MISSION,
                null,
                null,
                null));
        // This activity's onDrag receives drops on the mission paper. The tag set above is how
        // onDrag recognises the paper as the TUTORIAL_MISSION target.
        tutorialMissionLayout.setOnDragListener(this);


        // Theory wiki on click
        tutorialWikiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(Tutorial.this, R.raw.flip_page);
                Utils.oldMilitaryPaperTextViewDialog(Tutorial.this, Tutorial.this,
                        "Tutorial",
                        "This is a paper containing information. Papers can contain missions.\n\n" +
                                "One main feature in this game is toolbar tools. Toolbar can be opened via clicking " +
                                "right bottom corner arrow button.\n\n" +
                                "Tools in toolbar are movable and clickable. Click to see information about them and " +
                                "long click to drag and drop them on top of mission papers etc.",
                        null,
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        null);
            }
        });

        // A plain tap on the mission only repeats the instruction; the tutorial is finished only
        // by a drop.
        tutorialMissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(Tutorial.this, R.raw.flip_page);
                Utils.oldMilitaryPaperTextViewDialog(Tutorial.this, Tutorial.this,
                        "Mission",
                        "Drag and drop your tutorial tool item on top of this mission paper to complete this tutorial.",
                        null,
                        enigmaFont,
                        null,
                        R.raw.put_down_paper,
                        null);
            }
        });

        // Set main game visibility visible
        mainGameLayout.setVisibility(View.VISIBLE);
        // Transition fade in
        audioPlayer.playSound(this, R.raw.flip_page);
        // The main layout was set visible above, and this fade makes it appear over the
        // animation's duration.
        layoutTransitionHelper(mainGameLayout, fadeInAnimation);
    }

    /**
     * Helper for animating view layouts
     * @param viewToAnimate         View to animate
     * @param animation             Animation
     */
    private void layoutTransitionHelper(@NonNull final LinearLayout viewToAnimate, @NonNull final AlphaAnimation animation) {
        // onCreate already runs on the UI thread, so the Runnable runs at once. The 500 ms
        // duration is set inside the same Runnable, right after the animation starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewToAnimate.startAnimation(animation);
                animation.setDuration(500);
            }
        });

    }

    /**
     * These callbacks are left empty because the tutorial ends through onDrag, not through the
     * answer or action dialogs.
     */
    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {

    }

    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {

    }

    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String answer) {

    }


    /**
     * Called for the tool views added by ToolBarUtils and for the mission paper. It returns true
     * for every event, including ACTION_DRAG_STARTED, so each registered view goes on to receive
     * the drop.
     */
    @Override
    public boolean onDrag(View view, @NonNull DragEvent dragEvent) {
        try {
            // The local state is the dragged view that ToolBarUtils passed to startDrag, and it is
            // used when the drag ends.
            final int action = dragEvent.getAction();
            // Data is dragged
            View tool = (View) dragEvent.getLocalState();
            Log.i(TAG, "draw event");
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Do nothing
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Only views tagged with a tool bar item are drop targets
                    if (view.getTag() == null) {
                        break;
                    }
                    // Get tool bar item from view tag
                    ToolBarItem dropTarget = (ToolBarItem) view.getTag();

                    // Only TUTORIAL_MISSION reacts to a drop. Dropping on a tool view, whose tag
                    // carries TUTORIAL_TOOL, falls through and does nothing.
                    switch (dropTarget.getToolEnum()) {
                        case TUTORIAL_MISSION:
                            Toast.makeText(this, "Tutorial completed", Toast.LENGTH_SHORT).show();
                            // finish() closes the tutorial and returns to the previous activity,
                            // rather than starting MainMenu as the back key does.
                            finish();
                            break;
                    }
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    // Because every drop handled here returns true, getResult is false only when
                    // the tool is released outside any registered view. The dragged view is then
                    // made visible again.
                    if (dropEventNotHandled(dragEvent))
                        tool.setVisibility(View.VISIBLE);
                    break;
            }
            // Consume all drag events
            return true;
        } catch (Exception e) {
            // Any exception is logged, for example a tag that is not a ToolBarItem. The event is
            // still reported as consumed so the drag continues.
            Log.i(TAG, e.toString());
            return true;
        }
    }

    /**
     * Checks that drop event has not handled AT ALL
     *
     * @param event DragEvent to be checked
     * @return If drop event has not handled yet
     */
    private boolean dropEventNotHandled(@NonNull DragEvent event) {
        // DragEvent.getResult reports whether a listener returned true for ACTION_DROP.
        return !event.getResult();
    }

    // Vibration time in milliseconds
    private int vibTime = 25;

    /**
     * Vibrates device using predefined time
     */
    private void vibrate() {
        // vibTime is also passed to ToolBarUtils, so the long-press drag vibrates for the same 25
        // ms.
        vibrator.vibrate(vibTime);
    }

    /**
     * Adds tool bar item to UI
     * Note, that you can't add tools if exact tool already exists
     *
     * @param selectedItem ToolBarItem
     */
    private void addToolBarItem(@NonNull ToolBarItem selectedItem) {
        // Check if tool exists already on UI?
        if (ToolBarUtils.toolBarItemExists(toolBarItems, selectedItem)) {
            // Items are compared only by ToolEnum, so a second item with the same enum is ignored
            // even when its name or resources differ.
            return;
        }
        // Adds tool to ArrayList
        toolBarItems.add(selectedItem);
        // Import tool as view
        toolBarUtils.addToolBarTool(this, this, selectedItem, vibrator, vibTime);
    }


    /**
     * Assigned in onCreate before the toolbar button's touch listener can run, since that listener
     * passes every event to it.
     */
    private GestureDetector gestureDetector;


    /**
     * On key down actions
     *
     * @param keyCode KeyCode
     * @param event   KeyEvent
     * @return Boolean success
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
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
                // With a 2000 ms interval, a first press at t=5000 shows the toast. A second press
                // at 6200 passes, since 5000+2000 > 6200, and goes to MainMenu. A press at 7100
                // instead would show the toast again.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    super.onBackPressed();
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    // Clear stack
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                mBackPressed = System.currentTimeMillis();
                return true;
            default:
                return false;
        }
    }

    /**
     * Required by UtilsInterface; the tutorial offers no action button.
     */
    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {

    }
}
