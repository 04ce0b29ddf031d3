/*
 * Waits for the read-before-play screen's timed reveal to save its flag, then checks that every
 * text and continue are showing and that continue leads to GreekStory.
 */
package com.valrotia.thestoryofcrypto;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReadBeforePlayTest extends GameTest {

    /** Once the timed reveal ends the texts and continue show and the flag is saved; continue opens GreekStory. */
    @Test
    public void revealSavesFlagAndContinueOpensGreekStory() throws Exception {
        done(Constants.SP_DEPENDENCIES_COMPLETED);
        ReadBeforePlay screen = start(ReadBeforePlay.class);
        View continueBtn = screen.findViewById(R.id.continueBtn);
        assertEquals(View.GONE, continueBtn.getVisibility());

        // The saved flag is the only sign that the reveal has ended; it is polled with a limit of
        // 30000 given to await.
        await(() -> prefs.getBoolean(Constants.SP_READ_BEFORE_PLAY_COMPLETED, false), 30000);
        for (int id : new int[]{R.id.titleTV, R.id.descriptionOneTV, R.id.descriptionTwoTV, R.id.continueBtn}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }

        tap(continueBtn);
        assertEquals(GreekStory.class, opened(screen));
    }
}
