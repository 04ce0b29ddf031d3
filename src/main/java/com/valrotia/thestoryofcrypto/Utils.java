/*
 * Static helpers that convert dp and sp sizes to pixels, show a one-button alert, copy a raw
 * resource into external storage, and build the app's custom dialogs. Each of the seven dialog
 * methods loads its own layout into a title-less Dialog with a transparent window background that
 * outside taps cannot close, shows it, then wires its buttons and fills in text and images. Button
 * clicks either report back through the caller's UtilsInterface or play a closing sound through
 * AudioPlayer. The class has no fields, so calls share nothing but the Activity passed in. The
 * magnifier's download button calls saveRawResourceToSdCard, which reports success through
 * genericErrorDialog.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotia.components.MagnifyView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Package-private, so only classes in this package can call these helpers.
 */
class Utils {

    /**
     * applyDimension multiplies dp by the display density and returns a float, and the cast
     * truncates toward zero. For example, 10 dp at density 2.625 gives 26.25, which is returned as
     * 26.
     */
    static int dpToPixels(int dp, DisplayMetrics displayMetrics){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Sp values are scaled by scaledDensity, which includes the user's font-size setting, and the
     * float is returned unrounded. For example, 16 sp with scaledDensity 3.0 gives 48.0.
     */
    static float spToFloat(int sp, DisplayMetrics displayMetrics){
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics));
    }

    /**
     * Callers use this for success messages as well as errors, for example the download result.
     * The dialog is skipped when the activity is finishing, because a window cannot be attached to
     * a finishing activity. Any RuntimeException raised while building or showing the dialog is
     * swallowed, so the caller never sees it.
     */
    static void genericErrorDialog (Activity c, String title, String body) {
        try {
            if(!c.isFinishing()) {
                new AlertDialog.Builder(c, R.style.AlertDialogCustom)
                        .setTitle(title)
                        .setMessage(body)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            // The handler is empty because an AlertDialog dismisses itself after a
                            // positive-button click.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(R.mipmap.logo_round)
                        .show();
            }
        } catch (RuntimeException ignored) {
        }
    }

    // Copy raw resource to sd card
    static void saveRawResourceToSdCard (Activity c, Integer rawResourceId, String newFileName) {
        // A null id makes the whole call a no-op, with no file, dialog or toast.
        if (rawResourceId != null) {
            try {
                // The target is a fixed folder under the external storage root. FileOutputStream
                // truncates an existing file, so saving the same name twice overwrites the earlier
                // copy.
                String fileLocation = Environment.getExternalStorageDirectory().toString() + "/Cryptography/TSOC/";
                File dir = new File(fileLocation);
                File file  = new File(fileLocation, newFileName);
                // The result of mkdirs is ignored. If the folder still cannot be made, the
                // FileOutputStream constructor throws FileNotFoundException, which is an
                // IOException and ends in the toast below.
                if (!dir.exists()) { // Check if known folder exist, otherwise create one
                    dir.mkdirs();
                }
                // Each read fills at most 1024 bytes, so a 2500-byte resource needs at least three
                // passes, for example 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                // Try-with-resources closes both streams even when copying fails, closing the
                // output stream first and the input stream second.
                try (InputStream ins = c.getResources().openRawResource(rawResourceId);
                     FileOutputStream outs = new FileOutputStream(file)) {
                    int length;
                    // read returns -1 at the end of the stream, and the greater-than-zero test
                    // also ends the loop on a zero-length read.
                    while ((length = ins.read(buffer)) > 0) {
                        outs.write(buffer, 0, length);
                    }
                }
                // This is reached only after both streams have closed, so the success dialog
                // appears once the file is fully written.
                genericErrorDialog(c, "Success", "Download success. You find your file from: " + fileLocation + " with name: " + newFileName);
            } catch (IOException e) {
                // Only IOException is caught here, so any other exception propagates to the
                // caller. Failures are logged and then shown in a long toast that includes the
                // exception text.
                e.printStackTrace();
                Toast.makeText(c, "Failed to download image, please try again! error: " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Set shared preference
    static void setBooleanSharedPreference (Activity c, String key, Boolean value) {
        // The editor comes from the default shared preferences of the base context, the same file
        // any PreferenceManager.getDefaultSharedPreferences reader sees.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c.getBaseContext()).edit();
        // value is unboxed, so it must not be null. apply writes asynchronously and reports no
        // failure.
        editor.putBoolean(key, value);
        editor.apply();
    }

    // Magnifier image view dialog
    static void magnifierImageViewDialog (final Activity c, Integer backgroundId, final Integer fileId, final Bitmap bitmap, String description, Typeface typeface, Integer textColor, final Integer offSoundId, final Boolean showDownloadBtn, final Integer rawResourceId, final String newFileName) {
        final Dialog dialog = new Dialog(c);
        // requestFeature must run before setContentView, because Android throws once content has
        // been added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.magnifier_image_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside taps are blocked. The back key still cancels the dialog, and in that case
        // the close sound is not played.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AudioPlayer().playSound(c, offSoundId);
            }
        });
        // Background
        ScrollView backgroundLayout = dialog.findViewById(R.id.viewBackground);
        // backgroundId is unboxed here, so the caller must pass a real drawable id.
        backgroundLayout.setBackground(ContextCompat.getDrawable (c, backgroundId));
        // Image
        MagnifyView magnifyImageView = dialog.findViewById(R.id.magnifyImage);
        // Description
        TextView descriptionTV = dialog.findViewById(R.id.description);
        // With a null typeface the description keeps the font set by the layout.
        if (typeface != null) {
            descriptionTV.setTypeface(typeface);
        }
        descriptionTV.setText(description);
        if (textColor != null) {
            // Here textColor is a color resource id, as in rightAnswerDialog.
            descriptionTV.setTextColor( ContextCompat.getColor (c, textColor) );
        }
        // Set Image
        if (bitmap != null) {
            // Set bitmap
            magnifyImageView.setImageBitmap(bitmap);
        } else if (fileId != null) {
            // This branch runs only when bitmap is null, so a bitmap wins if both are given. With
            // neither, the image stays as the layout defines it. The drawable is resolved with the
            // application's theme.
            magnifyImageView.setImageDrawable(c.getResources().getDrawable(fileId, c.getApplicationContext().getTheme()));
        }
        // Image download button
        Button downloadImageBtn = dialog.findViewById(R.id.downloadImageBtn);
        // showDownloadBtn is unboxed and must not be null. GONE also frees the button's space in
        // the layout, unlike INVISIBLE.
        downloadImageBtn.setVisibility(showDownloadBtn ? View.VISIBLE : View.GONE);
        if (showDownloadBtn) {
            downloadImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click copies the raw resource, not the bitmap or drawable on screen, so
                    // rawResourceId and newFileName must name the downloadable file. A null
                    // rawResourceId makes the click do nothing.
                    saveRawResourceToSdCard (c, rawResourceId, newFileName);
                }
            });
        }
    }

    // Old letter Dialog with ToolBar Item
    static void oldLetterTextViewDialog (final UtilsInterface utilsInterface, final Activity c, String title, String description, SpannableStringBuilder description_spannable, Typeface typeface, final ToolBarItem toolBarItem, final Integer offSoundId) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.old_letter_paper_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // ActionButton
        Button actionBtn = dialog.findViewById(R.id.actionBtn);
        // utilsInterface is used only inside this listener, so it may be null when toolBarItem is
        // null. The dialog is dismissed before the listener is told about the item.
        if (toolBarItem != null) {
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    utilsInterface.onActionButtonClicked(toolBarItem);
                }
            });
        } else {
            // With no toolbar item there is nothing to report, so the action button is removed
            // from the layout.
            actionBtn.setVisibility(View.GONE);
        }
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null offSoundId closes the dialog silently.
                if (offSoundId != null) {
                    new AudioPlayer().playSound(c, offSoundId);
                }
            }
        });
        // Title
        TextView titleTV = dialog.findViewById(R.id.title);
        titleTV.setTypeface(typeface, Typeface.BOLD);
        // Description
        TextView descriptionTV = dialog.findViewById(R.id.description);
        titleTV.setText(title);
        // A plain string wins over the spannable. If both are null, the description keeps the
        // layout's text and font.
        if (description != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description);
        } else if (description_spannable != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description_spannable);
        }
    }

    // Parchment Dialog
    static void parchmentViewDialog (final Activity c, Typeface typeface, String[] charArray, final Integer offSoundId) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.parchment_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (offSoundId != null) {
                    new AudioPlayer().playSound(c, offSoundId);
                }
            }
        });
        // Characters
        LinearLayout parchmentCharactersLayout = dialog.findViewById(R.id.parchmentCharactersLayout);
        // Each string becomes its own centred, bold, 30 sp TextView, appended in array order.
        // charArray must not be null, and an empty array adds nothing.
        for (String s : charArray) {
            TextView singleCharTV = new TextView(c);
            singleCharTV.setText(s);
            singleCharTV.setTypeface(typeface, Typeface.BOLD);
            singleCharTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
            singleCharTV.setGravity(Gravity.CENTER);
            parchmentCharactersLayout.addView(singleCharTV);
        }
    }

    // Right Answer dialog with input variable
    static void rightAnswerDialog (final Activity c, final UtilsInterface utilsInterface, Typeface typeface, Integer backgroundId, Integer textColor, String title, String description, final String rightAnswer, final ToolBarItem toolBarItem) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.right_answer_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Input
        final EditText rightAnswerInputET = dialog.findViewById(R.id.rightAnswerInput);
        if (textColor != null) {
            // As in magnifierImageViewDialog, textColor is a color resource id.
            rightAnswerInputET.setTextColor(ContextCompat.getColor(c, textColor));
        }
        // Unlike the text colour, the typeface is applied even when null.
        rightAnswerInputET.setTypeface(typeface);
        // Proceed button
        Button proceedButton = dialog.findViewById(R.id.proceedBtn);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides are lowercased and every space character is removed before comparing,
                // so an answer of "Julius Caesar" matches the input "JULIUS caesar" or
                // "juliuscaesar ". Only plain spaces are removed, not tabs or newlines.
                // rightAnswer must not be null.
                boolean rightAnswerFlag;
                // Check if right answer is right or not
                rightAnswerFlag = rightAnswer.toLowerCase().replace(" ","").equals(
                        rightAnswerInputET.getText().toString().replace(" ","").toLowerCase()
                );
                if (rightAnswerFlag) {
                    // The listener gets only the toolbar item. The typed text is passed on only
                    // for wrong answers.
                    utilsInterface.onRightAnswer(toolBarItem);
                } else {
                    // Wrong answer
                    Toast.makeText(c,"Wrong answer", Toast.LENGTH_SHORT).show();
                    // The wrong-answer listener receives the input normalised the same way, so "Ab
                    // C" arrives as "abc". The toast is shown before the callback runs.
                    utilsInterface.onWrongAnswer(toolBarItem, rightAnswerInputET.getText().toString().replace(" ","").toLowerCase());
                }
                // The dialog closes after either outcome, so each dialog allows a single attempt.
                dialog.dismiss();
            }
        });
        // Background layout
        LinearLayout backgroundLayout = dialog.findViewById(R.id.backgroundLayout);
        // A null backgroundId keeps the layout's own background.
        if (backgroundId != null) {
            backgroundLayout.setBackground(ContextCompat.getDrawable(c, backgroundId));
        }
        // Title
        TextView titleTV = dialog.findViewById(R.id.title);
        titleTV.setText(title);
        // The title is bold in the given typeface, while the description below uses its regular
        // style.
        titleTV.setTypeface(typeface, Typeface.BOLD);
        // Description
        TextView descriptionTV = dialog.findViewById(R.id.description);
        descriptionTV.setText(description);
        descriptionTV.setTypeface(typeface);
    }

    // New letter Dialog with ToolBar Item
    static void newLetterTextViewDialog (final UtilsInterface utilsInterface, final Activity c, String title, String description, SpannableStringBuilder description_spannable, Typeface typeface, final ToolBarItem toolBarItem, final Integer offSoundId, final Integer onSoundId) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_letter_paper_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // ActionButton
        Button actionBtn = dialog.findViewById(R.id.actionBtn);
        // This follows the old letter dialog: the action button appears only with a toolbar item,
        // and the dialog is dismissed before the item is reported.
        if (toolBarItem != null) {
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    utilsInterface.onActionButtonClicked(toolBarItem);
                }
            });
        } else {
            actionBtn.setVisibility(View.GONE);
        }
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (offSoundId != null) {
                    new AudioPlayer().playSound(c, offSoundId);
                }
            }
        });
        // Title
        TextView titleTV = dialog.findViewById(R.id.title);
        titleTV.setTypeface(typeface, Typeface.BOLD);
        // Description
        TextView descriptionTV = dialog.findViewById(R.id.description);
        titleTV.setText(title);
        // The text is chosen by the same rule as in the old letter dialog: a plain string wins
        // over the spannable.
        if (description != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description);
        } else if (description_spannable != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description_spannable);
        }
        // Sound button
        Button playSound = dialog.findViewById(R.id.playSoundBtn);
        // The sound button is shown only when onSoundId is given. Each click makes a new
        // AudioPlayer and shows a short "Playing..." toast, so repeated clicks play the sound
        // again.
        if (onSoundId != null) {
            playSound.setVisibility(View.VISIBLE);
            playSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AudioPlayer().playSound(c, onSoundId);
                    Toast.makeText(c,"Playing...",Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a sound id the button is removed, so the layout closes up around it.
            playSound.setVisibility(View.GONE);
        }
    }

    // Secret text view dialog
    static void secretTextViewDialog (final Activity c, Integer backgroundId, String secretWord, Typeface typeface, final Integer offSoundId) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.secret_text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // As in the letter dialogs, a null offSoundId closes the dialog without a sound.
                if (offSoundId != null) {
                    new AudioPlayer().playSound(c, offSoundId);
                }
            }
        });
        // Background
        LinearLayout background = dialog.findViewById(R.id.backgroundLayout);
        // backgroundId is a drawable or color resource id and is unboxed, so it must not be
        // null.
        background.setBackgroundResource(backgroundId);
        // Text
        TextView secretText = dialog.findViewById(R.id.secretWordTV);
        // The secret word is shown as plain text in the given typeface, with no buttons besides
        // Close.
        secretText.setText(secretWord);
        secretText.setTypeface(typeface);
    }

    // Old Military paper dialog
    static void oldMilitaryPaperTextViewDialog (final UtilsInterface utilsInterface, final Activity c, String title, String description, SpannableStringBuilder description_spannable, Typeface typeface, final ToolBarItem toolBarItem, final Integer offSoundId, final Integer onSoundId) {
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.old_military_paper_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // ActionButton
        Button actionBtn = dialog.findViewById(R.id.actionBtn);
        // Same action-button rule as the two letter dialogs. Only the layout differs.
        if (toolBarItem != null) {
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    utilsInterface.onActionButtonClicked(toolBarItem);
                }
            });
        } else {
            actionBtn.setVisibility(View.GONE);
        }
        // Close button
        Button closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (offSoundId != null) {
                    new AudioPlayer().playSound(c, offSoundId);
                }
            }
        });
        // Title
        TextView titleTV = dialog.findViewById(R.id.title);
        titleTV.setTypeface(typeface, Typeface.BOLD);
        // Description
        TextView descriptionTV = dialog.findViewById(R.id.description);
        titleTV.setText(title);
        // A plain string wins over the spannable. With neither, the description is left as the
        // layout defines it.
        if (description != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description);
        } else if (description_spannable != null) {
            descriptionTV.setTypeface(typeface);
            descriptionTV.setText(description_spannable);
        }
        // Sound button
        Button playSound = dialog.findViewById(R.id.playSoundBtn);
        // Same sound-button rule as the new letter dialog: the button is present only when
        // onSoundId is given.
        if (onSoundId != null) {
            playSound.setVisibility(View.VISIBLE);
            playSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AudioPlayer().playSound(c, onSoundId);
                    Toast.makeText(c,"Playing...",Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            playSound.setVisibility(View.GONE);
        }
    }
}
