/*
 * Starts SideStories three times, with more progress each time. The steganography entry and its
 * check icon follow the flags present when the screen starts, so each stage needs a fresh screen.
 */
package com.valrotia.thestoryofcrypto;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SideStoriesTest extends GameTest {

    /** The steganography entry shows once Vigenere is done, its check once steganography is done; its button opens Steganography. */
    @Test
    public void steganographyEntryFollowsProgress() {
        SideStories locked = start(SideStories.class);
        assertEquals(View.GONE, locked.findViewById(R.id.steganographyItem).getVisibility());

        // The screen already started is not checked again; only a fresh start is expected to
        // reflect the new flag.
        done(Constants.SP_VIGENERE_STORY_COMPLETED);
        SideStories open = start(SideStories.class);
        assertEquals(View.VISIBLE, open.findViewById(R.id.steganographyItem).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.steganographyCompletedIcon).getVisibility());
        tap(open.findViewById(R.id.steganographyBtn));
        assertEquals(Steganography.class, opened(open));

        done(Constants.SP_STEGANOGRAPHY_COMPLETED);
        SideStories checked = start(SideStories.class);
        assertEquals(View.VISIBLE, checked.findViewById(R.id.steganographyCompletedIcon).getVisibility());
    }
}
