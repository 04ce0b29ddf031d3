/*
 * Runs a puzzle stage as an Android activity. The stage shows three tappable papers: a hint, a
 * mission image that can be exported once the write-storage permission is granted, and an answer
 * dialog. The activity implements UtilsInterface and is handed to the Utils dialogs. Its
 * onRightAnswer records the stage as completed in shared preferences and returns to the main menu.
 * Tapping the image either opens it, when the permission is held, or requests the permission;
 * onRequestPermissionsResult then tells the player to tap again. The back key needs two presses
 * within TIME_INTERVAL, and the volume keys change the music stream.
 */
package com.valrotia.thestoryofcrypto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Steganography extends AppCompatActivity implements UtilsInterface {

    private LinearLayout openingTitlesLayout;
    private LinearLayout mainGameLayout;

    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
     * always falls outside the window and only shows the toast.
     */
    private long mBackPressed;

    private SharedPreferences sharedPreferences;
    private static final String TAG = "Steganography";

    private Typeface caligulaDodgyFont;

    private TextView titleTV;

    // Game navigator
    private GameNavigator gameNavigator;

    private AudioManager audioManager;
    /**
     * Created once per activity and shared by every click handler and callback below.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call that follows, or those lookups
        // return null.
        setContentView(R.layout.activity_steganography);

        // Open keep awake to prevent screen from locking up
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Shared preferences
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Game Navigator for backing
        gameNavigator = new GameNavigator(this, sharedPreferences, false);

        // Caligula dodgy font.
        caligulaDodgyFont = Typeface.createFromAsset(getAssets(), "fonts/CaligulaDodgy.TTF");

        // Initialize layouts
        openingTitlesLayout = findViewById(R.id.openingTitlesLayout);
        // The opening titles are hidden and the main game is shown at once, so this stage opens
        // straight on its papers.
        openingTitlesLayout.setVisibility(View.GONE);

        mainGameLayout = findViewById(R.id.mainGameLayout);
        mainGameLayout.setVisibility(View.VISIBLE);

        titleTV = findViewById(R.id.titleTV);
        titleTV.setTypeface(caligulaDodgyFont);

        // Custom font: theory
        final TextView theoryTitleTV = findViewById(R.id.theoryTitleTV);
        theoryTitleTV.setTypeface(caligulaDodgyFont);

        // Custom font: mission
        final TextView missionTitleTV = findViewById(R.id.missionTitleTV);
        missionTitleTV.setTypeface(caligulaDodgyFont);

        // Themed text: image layout
        final FrameLayout imageLayout = findViewById(R.id.imageLayout);
        final TextView imageTitle = findViewById(R.id.imageTitle);
        imageTitle.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        // Themed text: theory wiki layout
        final FrameLayout theoryWikiLayout = findViewById(R.id.theoryWikiLayout);
        final TextView theoryWikiTitle = findViewById(R.id.theoryWikiTitle);
        theoryWikiTitle.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        // Themed text: secret image layout
        final FrameLayout imageSecretLayout = findViewById(R.id.imageSecretLayout);
        final TextView imageSecretTitle = findViewById(R.id.imageSecretTitle);
        imageSecretTitle.setTypeface(caligulaDodgyFont, Typeface.NORMAL);

        // Theory wiki on click
        theoryWikiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(Steganography.this, R.raw.flip_page);
                // Opens the hint text on a paper dialog in the stage font, playing the page-flip
                // sound first.
                Utils.oldMilitaryPaperTextViewDialog(null, Steganography.this,
                        "Does not attract attention",
                        "The advantage of ..shhh!.. over cryptography alone is that the intended" +
                                " secret message does not attract attention to itself as an object " +
                                "of scrutiny. Image itself has a strong hint. That's all you need to know.\n\n" +
                                "(You need Cryptography app for this one)",
                        null,
                        caligulaDodgyFont,
                        null,
                        R.raw.put_down_paper,
                         null);
            }
        });

        // Mission image on click
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check permission here
                if (hasPermissions(Steganography.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // This branch also runs on API levels below M, where hasPermissions returns
                    // true without checking anything.
                    audioPlayer.playSound(Steganography.this, R.raw.flip_page);
                    // The true flag, R.raw.steganography and the file name no_attraction.png
                    // supply the export that the dialog text asks for. ToolBarUtils passes false
                    // and nulls in these positions for its tool dialogs. When the permission is
                    // missing, the first tap only requests it and no image dialog appears.
                    Utils.magnifierImageViewDialog(Steganography.this, R.drawable.old_military_paper_background,
                            R.drawable.steganography,
                            null,
                            "All I tell you is that this is nice image but what else could it be?" +
                                    " Download image to your external storage folder with below button to do more with it.",
                            caligulaDodgyFont,
                            null,
                            R.raw.put_down_paper,
                            true,
                            R.raw.steganography,
                            "no_attraction.png");
                } else {
                    // Request permission
                    ActivityCompat.requestPermissions(Steganography.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSIONS_REQUEST_CODE);
                }
            }
        });

        // Mission image secret on click
        imageSecretLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(Steganography.this, R.raw.flip_page);
                // Opens the answer dialog with Constants.STEGANOGRAPHY_RIGHT_ANSWER as the
                // expected answer, and the activity as its listener.
                Utils.rightAnswerDialog(Steganography.this, Steganography.this, caligulaDodgyFont,
                        R.drawable.old_military_paper_background,
                        R.color.colorPrimaryText,
                        "Image secret",
                        "Concealed secret is:",
                        Constants.STEGANOGRAPHY_RIGHT_ANSWER,
                        null);
            }
        });
    }

    /**
     * Must match the case in onRequestPermissionsResult; any other request code falls to the
     * default branch and is ignored.
     */
    private static final int WRITE_STORAGE_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Left empty: this stage has no toolbar and no action button, but the interface requires these
     * methods.
     */
    @Override
    public void onToolBarToolOpened(ToolBarItem toolBarItem) {

    }

    /**
     * Sets the completion flag before leaving. Intent.FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * MainMenu instance forward and removes the activities above it, including this one.
     */
    @Override
    public void onRightAnswer(ToolBarItem toolBarItem) {
        // Save stage complete
        Utils.setBooleanSharedPreference(this, Constants.SP_STEGANOGRAPHY_COMPLETED, true);
        audioPlayer.playSound(this, R.raw.type_writer_key_one);
        Toast.makeText(this, "Right answer!", Toast.LENGTH_SHORT).show();
        // Back to main menu
        Intent intent = new Intent(getApplicationContext(), MainMenu.class);
        // Clear stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onWrongAnswer(ToolBarItem toolBarItem, String answer) {

    }

    @Override
    public void onActionButtonClicked(ToolBarItem toolBarItem) {

    }

    /**
     * Returns false at the first permission that is not granted. It returns true when all are
     * granted, when the array is empty, when either argument is null, or below API level 23.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Check if any of permission is not granted
                if (ActivityCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_STORAGE_PERMISSIONS_REQUEST_CODE:
                // Only the first result is checked because a single permission was requested. An
                // empty grantResults array, as happens when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Steganography.this, "Permission ok, please open " +
                            "this paper again.", Toast.LENGTH_SHORT).show();
                } else {
                    // On denial an error dialog explains why the permission is needed. The player
                    // can tap the image again to be asked once more.
                    Utils.genericErrorDialog(this, "Permission error",
                            "This stage requires external storage permission " +
                                    "because of it has image needed to be exported to your external storage. " +
                                    "This image can then be imported on Cryptography app for further inspection. (idea of the puzzle)");
                }
                break;
            default:
                // Not any permission request case
                break;
        }
    }

    /**
     * On key down actions
     *
     * @param keyCode KeyCode
     * @param event   KeyEvent
     * @return Boolean success
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true for the handled keys consumes them, so the system's own volume and back
        // handling does not also run.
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
                // With a 2000 ms interval: a press at t=10000 with the previous press at 0 shows
                // the toast. A press at 11500 passes, since 10000+2000 > 11500. A press at 12500
                // fails again and only shows the toast.
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    // super.onBackPressed finishes this activity, and MainMenu is then started
                    // with CLEAR_TOP so the stack is not rebuilt beneath it.
                    super.onBackPressed();
                    Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                    // Clear stack
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.double_click_back_title, Toast.LENGTH_SHORT).show();
                }
                // Updated on every back press, so each press starts a new two-second window.
                mBackPressed = System.currentTimeMillis();
                return true;
            default:
                // Any other key is reported as unhandled.
                return false;
        }
    }
}
