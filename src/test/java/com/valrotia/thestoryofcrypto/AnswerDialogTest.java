/*
 * Checks Steganography's answer dialog, opened by a click on the secret image area. The input text
 * takes the primary text colour, and one wrong answer closes the dialog without setting the
 * completed flag.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnswerDialogTest extends GameTest {

    /** The answer input shows the colour the screen passes, and the dialog closes after one wrong try. */
    @Test
    public void answerInputUsesGivenColourAndAllowsOneTry() {
        Steganography screen = start(Steganography.class);

        // A click on the secret image area is what opens the answer dialog.
        screen.findViewById(R.id.imageSecretLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rightAnswerInput);
        assertEquals(ContextCompat.getColor(screen, R.color.colorPrimaryText), input.getCurrentTextColor());

        // Types a wrong answer and presses proceed.
        answer("Cryptos");
        assertFalse(dialog.isShowing());
        // The completed flag must stay unset after the wrong answer.
        assertFalse(prefs.getBoolean(Constants.SP_STEGANOGRAPHY_COMPLETED, false));
    }
}
